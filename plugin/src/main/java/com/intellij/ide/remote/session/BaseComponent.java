package com.intellij.ide.remote.session;

import com.intellij.ide.consent.ConfigSource;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionContext;

/**
 * The base of a session's consent components (the Code With Me session, the consent delegate): what they were made
 * from, and whether the guest accepted. Subclasses read these fields only by hidden keys.
 */
public abstract class BaseComponent {
  protected final SessionContext context;
  protected final ActionInfo actionInfo;
  protected final long key;
  /** The session the component's dialogs show. */
  protected final com.intellij.ide.dialog.SessionContext session;
  protected final ConfigSource configSource;
  /** Where the component is shown: a screen size or a {@code DialogContext}. */
  protected final Object shownIn;
  protected volatile boolean accepted;

  protected BaseComponent(SessionContext context, ActionInfo actionInfo, long key, com.intellij.ide.dialog.SessionContext session,
                          ConfigSource configSource, Object shownIn) {
    this.context = context;
    this.actionInfo = actionInfo;
    this.key = key;
    this.session = session;
    this.configSource = configSource;
    this.shownIn = shownIn;
  }

  /** The guest accepted. */
  public void accept() {
    accepted = true;
  }
}
