// Stand-in for the host IDE: the busy icon (a still grey square here, no animation).
package com.intellij.ui;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public class AnimatedIcon {
  public static final class Default {
    public static final Icon INSTANCE = AllIcons.General.ArrowRight;
  }
}
