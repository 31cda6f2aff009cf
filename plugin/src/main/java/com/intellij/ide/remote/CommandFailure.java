package com.intellij.ide.remote;

/** A remote command that was refused. */
public class CommandFailure extends RuntimeException {
  public CommandFailure(String message) {
    super(message);
  }
}
