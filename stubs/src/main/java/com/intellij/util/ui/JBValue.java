// Stand-in for the host IDE: a UI size value (no UI scaling here: the value as given).
package com.intellij.util.ui;

public class JBValue {
  private final int value;

  public JBValue(int value) {
    this.value = value;
  }

  public int get() {
    return value;
  }

  public float getFloat() {
    return value;
  }
}
