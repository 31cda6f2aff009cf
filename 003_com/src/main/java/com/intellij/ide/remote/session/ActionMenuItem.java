package com.intellij.ide.remote.session;

/** An action offered on a notification banner; its members are reached only by hidden keys. */
public interface ActionMenuItem {
}
