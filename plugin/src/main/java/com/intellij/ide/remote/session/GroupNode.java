package com.intellij.ide.remote.session;

/** An item of a session that groups other items; its members are reached only by hidden keys. */
public interface GroupNode extends ItemNode {
}
