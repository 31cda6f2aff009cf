// Stand-in for the host IDE: icons painted over each other; a layer is placed by a SwingConstants position.
package com.intellij.ui;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;
import javax.swing.SwingConstants;

public class LayeredIcon implements Icon {
  private final Icon[] icons;
  private final int[] positions;

  public LayeredIcon(int layerCount) {
    icons = new Icon[layerCount];
    positions = new int[layerCount];
  }

  public void setIcon(Icon icon, int layer, int position) {
    icons[layer] = icon;
    positions[layer] = position;
  }

  public Icon getIcon(int layer) {
    return icons[layer];
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    int w = getIconWidth(), h = getIconHeight();
    for (int i = 0; i < icons.length; i++) {
      Icon icon = icons[i];
      if (icon == null) continue;
      int dx = (w - icon.getIconWidth()) / 2, dy = (h - icon.getIconHeight()) / 2;
      switch (positions[i]) {
        case SwingConstants.SOUTH_WEST -> { dx = 0; dy = h - icon.getIconHeight(); }
        case SwingConstants.SOUTH_EAST -> { dx = w - icon.getIconWidth(); dy = h - icon.getIconHeight(); }
        case SwingConstants.NORTH_WEST -> { dx = 0; dy = 0; }
        case SwingConstants.NORTH_EAST -> { dx = w - icon.getIconWidth(); dy = 0; }
        default -> { }
      }
      icon.paintIcon(c, g, x + dx, y + dy);
    }
  }

  @Override
  public int getIconWidth() {
    int w = 0;
    for (Icon icon : icons) if (icon != null) w = Math.max(w, icon.getIconWidth());
    return w;
  }

  @Override
  public int getIconHeight() {
    int h = 0;
    for (Icon icon : icons) if (icon != null) h = Math.max(h, icon.getIconHeight());
    return h;
  }
}
