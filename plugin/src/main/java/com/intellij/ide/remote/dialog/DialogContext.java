package com.intellij.ide.remote.dialog;

/** What a consent dialog is shown in; its members are reached only by hidden keys. */
public interface DialogContext {
}
