package com.intellij.ide.remote;

/** A handler of one kind of remote action; its members are reached only by hidden keys. */
public interface ActionContext<T> {
}
