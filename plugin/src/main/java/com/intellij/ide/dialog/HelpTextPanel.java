package com.intellij.ide.dialog;

import com.intellij.ide.remote.session.ConsentOption;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The help text beside a consent option's check box; its text is read only through hidden keys. */
public class HelpTextPanel extends JPanel {
  private final @NotNull ConsentOption option;

  public HelpTextPanel(long key, @NotNull ConsentOption option) {
    this.option = option;
    setOpaque(false);
  }
}
