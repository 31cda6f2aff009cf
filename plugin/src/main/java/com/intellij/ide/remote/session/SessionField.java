package com.intellij.ide.remote.session;

/** A field of a session's shared state; its members are reached only by hidden keys. */
public interface SessionField {
}
