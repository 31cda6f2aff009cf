package com.intellij.ide.remote;

/** The parsed middle part of an encoded cache key; its values are read only through hidden keys. */
public final class ParsedPayload {
  private ParsedPayload() {
  }
}
