package com.intellij.ide.remote;

/** Something whose licence may lapse; its members are reached only by hidden keys. */
public interface ExpirableProvider {
}
