package com.intellij.ide.sessions.lobby;

/** The data a lobby entry carries; its members are reached only by hidden keys. */
public interface DataPayload {
}
