package com.intellij.ide.codewithme.options;

/** The value of a session option; its members are reached only by hidden keys. */
public interface OptionValue {
}
