package com.intellij.ide.codewithme.consent;

import com.intellij.ui.components.JBPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A panel over a state it watches; subclasses lay themselves out in {@link #buildLayout()}. */
abstract class BasePanel<T> extends JBPanel<BasePanel<T>> {
  protected final @NotNull T state;

  BasePanel(@NotNull T state) {
    this.state = state;
  }

  abstract void buildLayout();

  /** The guard the panels' listeners check before they rebuild: none is set, so they always rebuild. */
  static @Nullable String guardToken() {
    return null;
  }

  /** The marker the option rows check before they act: none is set. */
  static @Nullable String getMarker() {
    return null;
  }
}
