package com.intellij.ide.remote;

/** The context a remote session is opened in; the files reach its members only by hidden keys. */
public interface SessionContext {
}
