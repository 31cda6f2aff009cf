package com.intellij.ide.remote;

/** A remote callback that failed. */
public class CallbackException extends RuntimeException {
  public CallbackException(String message) {
    super(message);
  }
}
