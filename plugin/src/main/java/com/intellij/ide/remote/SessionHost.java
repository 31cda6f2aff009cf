package com.intellij.ide.remote;

/** The host whose actions a ClientDispatcher routes to their handlers; its members are reached only by hidden keys. */
public interface SessionHost {
}
