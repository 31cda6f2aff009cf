package com.intellij.ide.remote;

/** The feedback service's answer (its cache key, previous value and check); its members are reached only by hidden keys. */
public interface CacheListener {
}
