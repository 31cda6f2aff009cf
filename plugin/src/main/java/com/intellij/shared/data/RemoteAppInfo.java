package com.intellij.shared.data;

/** What a remote application answered about itself; its members are reached only by hidden keys. */
public interface RemoteAppInfo {
}
