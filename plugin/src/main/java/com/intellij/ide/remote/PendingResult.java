package com.intellij.ide.remote;

/** An answer of the feedback service still on its way; awaited only through hidden keys. */
public interface PendingResult {
}
