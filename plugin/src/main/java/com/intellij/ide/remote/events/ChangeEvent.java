package com.intellij.ide.remote.events;

/** A change of a session's entries; its members are reached only by hidden keys. */
public interface ChangeEvent {
}
