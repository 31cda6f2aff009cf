package com.intellij.ide.remote.session;

/** The model a remote invoker runs against; its members are reached only by hidden keys. */
public interface RemoteModel {
}
