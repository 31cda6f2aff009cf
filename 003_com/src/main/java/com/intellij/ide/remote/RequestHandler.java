package com.intellij.ide.remote;

/** The handler of remote requests; its members are reached only by hidden keys. */
public class RequestHandler implements ActionContext<Object> {
}
