package com.intellij.ide.codewithme;

/** The descriptor a parsed notification was read from; its members are reached only by hidden keys. */
public interface DescriptorRef {
}
