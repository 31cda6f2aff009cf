package com.intellij.ide.remote;

/** A node of a session tree that the tree model keeps per entry; its members are reached only by hidden keys. */
public interface NodeComponent {
}
