package com.intellij.ide.remote;

/** A handler that is told of the session a dispatcher hands on; its members are reached only by hidden keys. */
public interface TicketService {
}
