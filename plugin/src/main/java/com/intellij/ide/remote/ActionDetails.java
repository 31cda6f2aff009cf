package com.intellij.ide.remote;

/** What a session knows of an entry (its status); its members are reached only by hidden keys. */
public interface ActionDetails {
}
