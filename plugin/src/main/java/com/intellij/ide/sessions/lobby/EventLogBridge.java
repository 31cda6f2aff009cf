package com.intellij.ide.sessions.lobby;

/** Where the agreement dialog logs its events; its members are reached only by hidden keys. */
public interface EventLogBridge {
}
