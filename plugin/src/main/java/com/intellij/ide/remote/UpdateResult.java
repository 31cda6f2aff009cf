package com.intellij.ide.remote;

/** What updating a tree node gave (whether it changed); its members are reached only by hidden keys. */
public interface UpdateResult {
}
