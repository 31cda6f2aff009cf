package com.intellij.ide.remote.dialog;

import com.intellij.ide.dialog.SessionContext;

/** The session a consent dialog shows, under the name the consent delegate gives it (a {@link SessionContext}). */
public interface SessionState extends SessionContext {
}
