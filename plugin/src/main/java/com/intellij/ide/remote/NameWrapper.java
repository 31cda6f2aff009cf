package com.intellij.ide.remote;

/** A channel's name as the product checks read it. */
public final class NameWrapper {
  private final String name;

  public NameWrapper(String name) {
    this.name = name;
  }
}
