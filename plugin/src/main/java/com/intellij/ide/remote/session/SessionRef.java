package com.intellij.ide.remote.session;

/** An item that refers to a session; its members are reached only by hidden keys. */
public interface SessionRef extends ItemNode {
}
