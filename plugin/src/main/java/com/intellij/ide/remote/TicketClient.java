package com.intellij.ide.remote;

/** The handler of remote tickets; its members are reached only by hidden keys. */
public class TicketClient implements ActionContext<Object> {
  final SessionHost host;
  final StringTable table;
  final long key;

  public TicketClient(SessionHost host, StringTable table, long key) {
    this.host = host;
    this.table = table;
    this.key = key;
  }
}
