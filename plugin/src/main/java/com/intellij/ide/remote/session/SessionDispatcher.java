package com.intellij.ide.remote.session;

import com.intellij.ide.dialog.SessionContext;

/** The session a Code With Me session's dialogs show, under the name that session gives it (a {@link SessionContext}). */
public interface SessionDispatcher extends SessionContext {
}
