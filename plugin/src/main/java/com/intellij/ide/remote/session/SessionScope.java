package com.intellij.ide.remote.session;

/** The scope a client action runs in: the model of its session; its members are reached only by hidden keys. */
public interface SessionScope extends RemoteModel {
}
