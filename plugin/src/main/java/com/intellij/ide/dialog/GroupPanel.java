package com.intellij.ide.dialog;

import java.awt.LayoutManager;
import javax.swing.JPanel;

/** A list row with its group header, made by the renderer. */
final class GroupPanel extends JPanel {
  GroupPanel(PluginListCellRenderer renderer, LayoutManager layout) {
    super(layout);
  }
}
