package com.intellij.ide.remote.session.model;

import com.intellij.ide.remote.session.ItemNode;

/** An item that refers to a remote peer; its members are reached only by hidden keys. */
public interface RemoteRef extends ItemNode {
}
