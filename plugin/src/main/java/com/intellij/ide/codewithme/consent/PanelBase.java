package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ui.components.JBPanel;

import org.jetbrains.annotations.NotNull;

/** A panel over a host of the session, sized for the screen it is shown in; it handles the host's events. */
abstract class PanelBase<T> extends JBPanel<PanelBase<T>> {
  protected final @NotNull SessionContext2 sessionContext;
  protected final @NotNull T host;
  protected final long key;

  PanelBase(@NotNull SessionContext2 sessionContext, @NotNull T host, long key) {
    this.sessionContext = sessionContext;
    this.host = host;
    this.key = key;
  }

  abstract void handleEvent(long key);
}
