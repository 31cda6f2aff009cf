package com.intellij.ide.remote.session.model;

/** A status a notification panel shows in its banner; its members are reached only by hidden keys. */
public interface SessionValue {
}
