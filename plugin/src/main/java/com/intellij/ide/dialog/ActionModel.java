package com.intellij.ide.dialog;

/** The model of a session's action; its members are reached only by hidden keys. */
public interface ActionModel {
}
