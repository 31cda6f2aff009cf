package com.intellij.ide.remote;

/** An entry the dialogs list and act on; its members are reached only by hidden keys. */
public interface ActionInfo {
}
