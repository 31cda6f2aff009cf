package com.intellij.ide.dialog;

/** Makes the dispatcher of a consent dialog; its members are reached only by hidden keys. */
public interface ServiceLocator {
}
