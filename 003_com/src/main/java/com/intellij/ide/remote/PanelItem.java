package com.intellij.ide.remote;

/** An item a session's panel shows; its members are reached only by hidden keys. */
public interface PanelItem {
}
