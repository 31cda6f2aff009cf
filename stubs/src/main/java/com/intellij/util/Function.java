// Stand-in for the host IDE: a function.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);
}
