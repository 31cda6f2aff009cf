package com.intellij.ide.inproduct.model;

/** The kind of an in-product notification; its members are reached only by hidden keys. */
public interface NotificationKind {
}
