package com.intellij.ide.remote;

/** One session of a remote service: its id, name and window size. */
public record SessionInfo(long id, String name, short cols, int rows) {
}
