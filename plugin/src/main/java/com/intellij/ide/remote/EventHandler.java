package com.intellij.ide.remote;

/** The handler of remote events; its members are reached only by hidden keys. */
public class EventHandler implements ActionContext<Object> {
  final SessionHost host;
  final StringTable table;
  final long key;

  public EventHandler(SessionHost host, StringTable table, long key) {
    this.host = host;
    this.table = table;
    this.key = key;
  }
}
