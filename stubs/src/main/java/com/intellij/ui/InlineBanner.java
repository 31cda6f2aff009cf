// Stand-in for the host IDE: a coloured banner with an HTML text, action links and a close button.
package com.intellij.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public class InlineBanner extends JPanel {
  private final JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
  private final JButton close = new JButton("\u00d7");
  private Runnable closeAction = () -> setVisible(false);

  public InlineBanner(String html, EditorNotificationPanel.Status status) {
    super(new BorderLayout(8, 4));
    setBackground(status == EditorNotificationPanel.Status.Error ? new Color(0xFFE8E8) : new Color(0xE8F0FF));
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(getBackground().darker()),
                                                 BorderFactory.createEmptyBorder(8, 12, 8, 8)));
    JEditorPane text = new JEditorPane("text/html", html);
    text.setEditable(false);
    text.setOpaque(false);
    actions.setOpaque(false);
    close.setBorderPainted(false);
    close.setContentAreaFilled(false);
    close.addActionListener(e -> closeAction.run());
    close.setVisible(false);
    add(text, BorderLayout.CENTER);
    add(actions, BorderLayout.SOUTH);
    add(close, BorderLayout.EAST);
  }

  public InlineBanner addAction(String text, Runnable action) {
    JButton link = new JButton(text);
    link.setBorderPainted(false);
    link.setContentAreaFilled(false);
    link.setForeground(new Color(0x2F65CA));
    link.addActionListener(e -> action.run());
    actions.add(link);
    return this;
  }

  public InlineBanner setCloseAction(Runnable action) {
    closeAction = () -> {
      setVisible(false);
      action.run();
    };
    return this;
  }

  public InlineBanner showCloseButton(boolean show) {
    close.setVisible(show);
    return this;
  }
}
