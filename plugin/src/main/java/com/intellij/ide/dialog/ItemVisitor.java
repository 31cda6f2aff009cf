package com.intellij.ide.dialog;

/** What a session item's action is run against; its members are reached only by hidden keys. */
public interface ItemVisitor {
}
