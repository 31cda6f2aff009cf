package com.intellij.ide.remote;

/** Access to a product refused. */
public class AccessDeniedException extends RuntimeException {
  public AccessDeniedException() {
  }

  public AccessDeniedException(String message) {
    super(message);
  }
}
