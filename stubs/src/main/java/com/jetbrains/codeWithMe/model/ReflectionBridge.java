// Stand-in for a hidden-member helper of the host IDE: it only compiles. The project's files hand it
// numeric keys for methods and fields whose names are hidden; it resolves none of them and decodes
// nothing (every look-up throws). The argument packers only put the given values in an array.
// ReflectiveAccess is another name of it.
package com.jetbrains.codeWithMe.model;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionBridge {
  protected ReflectionBridge() {
  }

  private static UnsupportedOperationException hidden(long id) {
    return new UnsupportedOperationException("hidden member " + id + " is not resolved");
  }

  public static Method method(long id, long key) { throw hidden(id); }
  public static Method findMethod(long id, long key) { throw hidden(id); }
  public static Method cachedMethod(long id, long key) { throw hidden(id); }
  public static Method lookupMethod(long id, long key) { throw hidden(id); }
  public static Method resolveMethod(long id, long key) { throw hidden(id); }
  public static Method resolve(long id, long key) { throw hidden(id); }

  public static Field field(long id, long key) { throw hidden(id); }
  public static Field findField(long id, long key) { throw hidden(id); }
  public static Field cachedField(long id, long key) { throw hidden(id); }
  public static Field lookupField(long id, long key) { throw hidden(id); }
  public static Field resolveField(long id, long key) { throw hidden(id); }

  public static Object[] args(Object... values) { return values; }
  public static Object[] arguments(Object... values) { return values; }
  public static Object[] pack(Object... values) { return values; }
  public static Object[] packArgs(Object... values) { return values; }
  public static Object[] codeArguments(Object... values) { return values; }
  public static Object[] packElementArguments(Object... values) { return values; }
  public static Object[] packNodeListArguments(Object... values) { return values; }
  public static Object[] noArgs() { return new Object[0]; }
  public static Object[] invocationArgs() { return new Object[0]; }
  public static Object[] emptyArgs() { return new Object[0]; }
  public static Object[] noArguments() { return new Object[0]; }
  public static Object[] emptyArguments() { return new Object[0]; }
}
