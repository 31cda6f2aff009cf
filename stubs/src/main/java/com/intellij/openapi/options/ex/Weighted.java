// Stand-in for the host IDE: a settings page's place among its siblings (heavier first).
package com.intellij.openapi.options.ex;

public interface Weighted {
  int getWeight();
}
