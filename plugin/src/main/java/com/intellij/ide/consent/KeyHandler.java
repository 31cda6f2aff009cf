package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.jetbrains.annotations.NotNull;

/** Escape in the feedback field clears it. */
final class KeyHandler extends KeyAdapter {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JBTextField input;

  KeyHandler(@NotNull ConsentPanel panel, @NotNull JBTextField input) {
    this.panel = panel;
    this.input = input;
  }

  @Override
  public void keyPressed(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      input.setText("");
    }
  }
}
