package com.intellij.ide.remote.session;

/** The base of the objects that run a session's calls against its model; its members are reached only by hidden keys. */
public abstract class RemoteInvoker {
  protected final RemoteModel model;
  protected final long key;

  protected RemoteInvoker(RemoteModel model, long key) {
    this.model = model;
    this.key = key;
  }
}
