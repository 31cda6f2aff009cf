// Stand-in for a hidden-member helper of the host IDE (ReflectionBridge's role under another name): it only
// compiles. The project's files hand it numeric keys for methods and fields whose names are hidden; it resolves
// none of them and decodes nothing (every look-up throws). The argument packers only put the values in an array.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemberLookup {
  MemberLookup() {
  }

  public static Method method(long id, long key) {
    throw new UnsupportedOperationException("hidden method " + id + " is not resolved");
  }

  public static Field field(long id, long key) {
    throw new UnsupportedOperationException("hidden field " + id + " is not resolved");
  }

  public static Object[] args(Object... values) { return values; }
  public static Object[] noArgs() { return new Object[0]; }
}
