package com.intellij.ide.consent;

import javax.swing.JButton;

import org.jetbrains.annotations.NotNull;

/** The button of one consent item on the consent panel. */
final class ConsentButton extends JButton {
  private final @NotNull ConsentPanel panel;

  ConsentButton(@NotNull ConsentPanel panel) {
    this.panel = panel;
  }
}
