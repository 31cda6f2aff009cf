package com.intellij.ide.remote;

/** A product check that failed. */
public class CodeException extends RuntimeException {
  public CodeException() {
  }

  public CodeException(String message) {
    super(message);
  }
}
