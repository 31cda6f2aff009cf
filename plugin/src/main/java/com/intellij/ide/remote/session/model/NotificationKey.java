package com.intellij.ide.remote.session.model;

/** The key a shown notification is dismissed by; its members are reached only by hidden keys. */
public interface NotificationKey {
}
