package com.intellij.ide.remote;

/** Makes a notification's actions; its members are reached only by hidden keys. */
public interface ActionProvider {
}
