package com.intellij.ide.remote.session;

import com.intellij.ide.dialog.SessionContext2;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ide.remote.SessionContext;
import com.intellij.ide.remote.core.SessionStarter;

/** A remote session of one action: its context, action, panel size and starter. */
abstract class AbstractRemoteSession {
  protected final SessionContext context;
  protected final ActionInfo actionInfo;
  protected final SessionContext2 panelSize;
  protected final SessionStarter starter;

  AbstractRemoteSession(long key, SessionContext context, ActionInfo actionInfo, SessionContext2 panelSize, SessionStarter starter) {
    this.context = context;
    this.actionInfo = actionInfo;
    this.panelSize = panelSize;
    this.starter = starter;
  }
}
