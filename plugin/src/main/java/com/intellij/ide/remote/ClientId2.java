package com.intellij.ide.remote;

/** A client's id as the product checks compare it. */
public final class ClientId2 {
  private final String value;

  public ClientId2(String value) {
    this.value = value;
  }
}
