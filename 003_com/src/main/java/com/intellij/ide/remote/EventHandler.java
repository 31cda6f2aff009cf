package com.intellij.ide.remote;

/** The handler of remote events; its members are reached only by hidden keys. */
public class EventHandler implements ActionContext<Object> {
}
