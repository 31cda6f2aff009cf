package com.intellij.ide.remote;

/** The handler of remote requests; its members are reached only by hidden keys. */
public class RequestHandler implements ActionContext<Object> {
  final StringTable table;
  final long key;
  final SessionHost host;

  public RequestHandler(StringTable table, long key, SessionHost host) {
    this.table = table;
    this.key = key;
    this.host = host;
  }
}
