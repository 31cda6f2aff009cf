package com.intellij.ide.remote.session;

/** One shared option of a session; its members are reached only by hidden keys. */
public interface ItemEntry {
}
