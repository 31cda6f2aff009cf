package com.intellij.ide.remote;

/** A client's session a product check is made for; its members are reached only by hidden keys. */
public interface ClientSession {
}
