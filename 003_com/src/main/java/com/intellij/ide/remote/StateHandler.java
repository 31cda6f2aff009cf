package com.intellij.ide.remote;

/** The handler of remote state changes; its members are reached only by hidden keys. */
public class StateHandler implements ActionContext<Object> {
}
