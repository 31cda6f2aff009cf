// Stand-in for the host IDE: a colour with a dark-theme variant (the light one is shown; no dark theme here).
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  public static final JBColor PINK = new JBColor(Color.PINK, Color.PINK);
  public static final JBColor RED = new JBColor(Color.RED, DarculaColors.RED);
  public static final JBColor GRAY = new JBColor(Color.GRAY, Color.GRAY);
  public static final JBColor PanelBackground = new JBColor(new Color(0xF7F8FA), new Color(0x2B2D30));
  public static final JBColor gray = GRAY;

  private final Color dark;

  public JBColor(Color regular, Color dark) {
    super(regular.getRGB(), true);
    this.dark = dark;
  }

  public JBColor(int rgb, int darkRgb) {
    this(new Color(rgb), new Color(darkRgb));
  }

  /** The colour of panels. */
  public static JBColor background() {
    return PanelBackground;
  }

  /** The colour of borders. */
  public static JBColor border() {
    return new JBColor(new Color(0xD1D1D1), new Color(0x323232));
  }

  /** The theme's colour of that name: no theme here, so the given default. */
  public static JBColor namedColor(String name, Color defaultColor) {
    return defaultColor instanceof JBColor ? (JBColor) defaultColor : new JBColor(defaultColor, defaultColor);
  }

  /** The text colour. */
  public static JBColor foreground() {
    return new JBColor(Color.BLACK, new Color(0xDFE1E5));
  }
}
