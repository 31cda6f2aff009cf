package com.intellij.ide.remote.session;

/** The state of one entry of a session group; its members are reached only by hidden keys. */
public interface EntryState {
}
