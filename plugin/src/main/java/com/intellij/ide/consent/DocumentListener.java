package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

/** Once the feedback text changes, the field drops the error it showed for the last submit. */
final class DocumentListener implements javax.swing.event.DocumentListener {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JBTextField input;

  DocumentListener(@NotNull ConsentPanel panel, @NotNull JBTextField input) {
    this.panel = panel;
    this.input = input;
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    input.setToolTipText(null);
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    input.setToolTipText(null);
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    input.setToolTipText(null);
  }
}
