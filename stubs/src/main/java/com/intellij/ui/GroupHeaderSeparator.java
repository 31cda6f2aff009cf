// Stand-in for the host IDE: a list group's header: a caption and (unless hidden) a line above it.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class GroupHeaderSeparator extends JPanel {
  private final JLabel label = new JLabel();
  private final JSeparator line = new JSeparator();

  public GroupHeaderSeparator(Insets labelInsets) {
    super(new BorderLayout());
    setOpaque(false);
    label.setBorder(BorderFactory.createEmptyBorder(labelInsets.top, labelInsets.left, labelInsets.bottom, labelInsets.right));
    add(line, BorderLayout.NORTH);
    add(label, BorderLayout.CENTER);
  }

  public void setCaption(String caption) {
    label.setText(caption);
  }

  public void setHideLine(boolean hide) {
    line.setVisible(!hide);
  }

  public void setCaptionCentered(boolean centered) {
    label.setHorizontalAlignment(centered ? SwingConstants.CENTER : SwingConstants.LEADING);
  }
}
