// Stand-in for an obfuscated hidden-member helper of the host IDE: it only compiles. The project's
// obfuscated classes hand it numeric keys for methods (d) and fields (c) whose names are hidden; it
// resolves none of them and decodes nothing (every look-up throws). a/d() only put values in an array.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class q {
  private q() {
  }

  public static Method d(long id, long key) {
    throw new UnsupportedOperationException("hidden method " + id + " is not resolved");
  }

  public static Field c(long id, long key) {
    throw new UnsupportedOperationException("hidden field " + id + " is not resolved");
  }

  public static Object[] a(Object... values) { return values; }
  public static Object[] d() { return new Object[0]; }
}
