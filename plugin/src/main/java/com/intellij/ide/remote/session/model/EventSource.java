package com.intellij.ide.remote.session.model;

import com.intellij.ide.remote.session.ItemNode;

/** An item that is a source of session events; its members are reached only by hidden keys. */
public interface EventSource extends ItemNode {
}
