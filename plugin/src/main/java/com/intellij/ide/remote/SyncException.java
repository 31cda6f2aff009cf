package com.intellij.ide.remote;

/** A remote state that could not be synchronised. */
public class SyncException extends RuntimeException {
  public SyncException(String message) {
    super(message);
  }
}
