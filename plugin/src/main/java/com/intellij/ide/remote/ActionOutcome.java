package com.intellij.ide.remote;

/** What a remote action's run came to; its members are reached only by hidden keys. */
public interface ActionOutcome {
}
