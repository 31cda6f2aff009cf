package com.intellij.ide.consent;

/** Where a session's settings come from; its members are reached only by hidden keys. */
public interface ConfigSource {
}
