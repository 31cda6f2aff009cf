package com.intellij.ide.remote.session;

/** An item that refers to a model; its members are reached only by hidden keys. */
public interface ModelRef extends ItemNode {
}
