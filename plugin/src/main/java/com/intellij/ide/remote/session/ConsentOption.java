package com.intellij.ide.remote.session;

/** One option of a consent (a check box with its help text); its members are reached only by hidden keys. */
public interface ConsentOption {
}
