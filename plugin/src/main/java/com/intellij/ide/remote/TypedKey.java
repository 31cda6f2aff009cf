package com.intellij.ide.remote;

/** A named key of a cache entry's attributes, typed by its value; made and read only through hidden keys. */
public final class TypedKey<T> {
  private TypedKey() {
  }
}
