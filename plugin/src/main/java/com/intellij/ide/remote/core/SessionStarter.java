package com.intellij.ide.remote.core;

/** What starts a remote session; the files reach its members only by hidden keys. */
public interface SessionStarter {
}
