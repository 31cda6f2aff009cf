package com.intellij.ide.remote;

/** A key of one property of a remote service; the service holds the value. */
public final class SessionProperty<T> {
}
