// Stand-in for the host IDE: its icon set. The host's images are not here, so each icon is a small
// filled square of its own colour.
package com.intellij.icons;

import javax.swing.Icon;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public final class AllIcons {
  private AllIcons() {
  }

  private static Icon square(Color color) {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x + 2, y + 2, 12, 12);
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }
    };
  }

  public static final class General {
    public static final Icon ArrowDown = square(Color.DARK_GRAY);
    public static final Icon ArrowRight = square(Color.GRAY);
    public static final Icon BalloonError = square(Color.RED);
    public static final Icon ContextHelp = square(Color.BLUE);
    public static final Icon InspectionsOK = square(Color.GREEN);
    public static final Icon NotificationWarning = square(Color.ORANGE);
    public static final Icon SuccessLogin = square(Color.GREEN.darker());
  }

  public static final class Debugger {
    public static final Icon Console = square(Color.BLACK);
  }

  public static final class Ide {
    public static final Icon External = square(Color.CYAN);
    public static final Icon External_link_arrow = square(Color.CYAN);
  }

  public static final class Plugins {
    public static final Icon Disabled = square(Color.LIGHT_GRAY);
    public static final Icon PluginLogo = square(Color.MAGENTA);
  }
}
