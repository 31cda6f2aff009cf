package com.intellij.ide.remote.state;

/** The state a Code With Me session reaches when it starts; its members are reached only by hidden keys. */
public interface SessionState {
}
