// Stand-in for the host IDE: computes a value.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
