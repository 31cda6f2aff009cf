package com.intellij.ide.remote;

/** The description of a remote action (its tooltip); its members are reached only by hidden keys. */
public interface ActionDescription {
}
