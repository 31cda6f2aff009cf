package com.intellij.ide.remote;

/** A failed call of a remote handler. */
public class RemoteCallException extends RuntimeException {
  public RemoteCallException(String message) {
    super(message);
  }
}
