package com.intellij.ide.remote;

/** A comparison handed to hidden matchers; its members are reached only by hidden keys. */
public final class Comparator {
}
