package com.intellij.ide.sessions.lobby;

/** The policy a node applies for a screen size; its members are reached only by hidden keys. */
public interface EventTarget {
}
