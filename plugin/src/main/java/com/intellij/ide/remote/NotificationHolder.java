package com.intellij.ide.remote;

/** A notification to show; its members are reached only by hidden keys. */
public interface NotificationHolder {
}
