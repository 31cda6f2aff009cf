package com.intellij.ide.remote;

/** A flow marker of the remote calls (NotificationUtil keeps them); none is set. */
public interface ExecutionFlag {
}
