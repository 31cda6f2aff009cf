// Stand-in for a hidden-member helper of the host IDE (ReflectionBridge under another name): it only
// compiles. It resolves no numeric key and decodes nothing (every look-up throws); the argument packers
// only put the given values in an array.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionTable {
  private ReflectionTable() {
  }

  public static Method method(long id, long key) { return ReflectionBridge.method(id, key); }
  public static Field field(long id, long key) { return ReflectionBridge.field(id, key); }
  public static Object[] args(Object... values) { return values; }
  public static Object[] noArgs() { return new Object[0]; }
}
