package com.intellij.ide.remote.session;

/** An item that refers to a configuration; its members are reached only by hidden keys. */
public interface ConfigRef extends ItemNode {
}
