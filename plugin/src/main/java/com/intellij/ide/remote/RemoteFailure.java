package com.intellij.ide.remote;

/** A remote call that failed. */
public class RemoteFailure extends RuntimeException {
  public RemoteFailure(String message) {
    super(message);
  }
}
