package com.intellij.ide.remote.handler;

/** The payload of a remote answer; its members are reached only by hidden keys. */
public interface ResultPayload {
}
