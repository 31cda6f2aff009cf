package com.intellij.ide.remote.session;

/** An item that refers to a client; its members are reached only by hidden keys. */
public interface ClientRef extends ItemNode {
}
