package com.intellij.ide.remote.session;

/** Listens for actions that a client asks the host to run; its members are reached only by hidden keys. */
public interface ClientActionListener {
}
