package com.intellij.ide.remote.session;

/** An item of a session that a panel shows; its members are reached only by hidden keys. */
public interface ItemNode {
}
