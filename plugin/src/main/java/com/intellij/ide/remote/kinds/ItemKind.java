package com.intellij.ide.remote.kinds;

/** The kind of a session item; its members are reached only by hidden keys. */
public interface ItemKind {
}
