package com.intellij.ide.remote;

/** Where a product keeps its licence data; its members are reached only by hidden keys. */
public interface Storage {
}
