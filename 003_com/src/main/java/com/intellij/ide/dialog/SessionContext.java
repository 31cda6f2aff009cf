package com.intellij.ide.dialog;

/** The session the dialogs show; its members are reached only by hidden keys. */
public interface SessionContext {
}
