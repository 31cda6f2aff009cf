package com.intellij.ide.remote;

/** The handler of remote state changes; its members are reached only by hidden keys. */
public class StateHandler implements ActionContext<Object> {
  final long key;
  final SessionHost host;

  public StateHandler(long key, SessionHost host) {
    this.key = key;
    this.host = host;
  }
}
