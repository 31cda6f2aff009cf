package com.intellij.ide.remote.handler;

/** How a remote request is sent; its members are reached only by hidden keys. */
public interface CallOptions {
}
