// Stand-in for the host IDE: processes a value; false stops the caller.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
