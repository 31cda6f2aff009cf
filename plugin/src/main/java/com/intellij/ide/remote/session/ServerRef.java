package com.intellij.ide.remote.session;

/** An item that refers to a server; its members are reached only by hidden keys. */
public interface ServerRef extends ItemNode {
}
