// Stand-in for the host IDE: the scale of a component (no UI scaling here: always 1).
package com.intellij.ui.scale;

public final class ScaleContext {
  private ScaleContext() {
  }

  public static ScaleContext create() {
    return new ScaleContext();
  }

  public static ScaleContext create(java.awt.Component component) {
    return new ScaleContext();
  }

  public double getScale() {
    return 1.0;
  }
}
