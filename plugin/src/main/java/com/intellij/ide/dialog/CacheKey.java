package com.intellij.ide.dialog;

/** The key of a cached remote answer; its members are reached only by hidden keys. */
public interface CacheKey {
}
