package com.intellij.ide.remote.session;

/** An item that holds a session's sharing options; its members are reached only by hidden keys. */
public interface CwmOptions extends ItemNode {
}
