package com.intellij.ide.consent;

import java.awt.CardLayout;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** Shows the card of the step the consent panel moves to. */
final class ConsentLayoutHandler implements StateListener {
  private final @NotNull ConsentPanel panel;
  private final @NotNull CardLayout layout;
  private final @NotNull JPanel cards;

  ConsentLayoutHandler(@NotNull ConsentPanel panel, @NotNull CardLayout layout, @NotNull JPanel cards) {
    this.panel = panel;
    this.layout = layout;
    this.cards = cards;
  }

  @Override
  public void stateChanged(ConsentState state) {
    layout.show(cards, state.name());
    panel.revalidate();
    panel.repaint();
  }
}
