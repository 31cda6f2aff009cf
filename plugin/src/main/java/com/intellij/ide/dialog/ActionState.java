package com.intellij.ide.dialog;

/** The state of a session's action; the files name its values only by hidden keys. */
public enum ActionState {
}
