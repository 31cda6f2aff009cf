package com.intellij.ide.remote.session;

/** Holds a session's consent (whether it is blocked, which gate it passed); its members are reached only by hidden keys. */
public interface ConsentHolder {
}
