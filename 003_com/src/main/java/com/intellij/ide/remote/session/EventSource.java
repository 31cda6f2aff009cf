package com.intellij.ide.remote.session;

/** The source of a session's shared options; the options list subscribes to it through hidden keys. */
public interface EventSource {
}
