package com.intellij.ide.session;

/** Whether a session context is active; none is, so the callers keep their own path. */
public final class SessionContext {
    private SessionContext() {
    }

    public static boolean isActive() {
        return false;
    }
}
