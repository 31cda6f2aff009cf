package com.intellij.ide.remote;

/** The handler of remote tickets; its members are reached only by hidden keys. */
public class TicketClient implements ActionContext<Object> {
}
