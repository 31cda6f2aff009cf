package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import javax.swing.JButton;
import javax.swing.JEditorPane;

import org.jetbrains.annotations.NotNull;

/** Watches the feedback card's state (its text, field and button); it is registered and called only through hidden keys. */
final class FieldActionHandler {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JEditorPane text;
  private final @NotNull JBTextField input;
  private final @NotNull JButton submit;

  FieldActionHandler(@NotNull ConsentPanel panel, @NotNull JEditorPane text, @NotNull JBTextField input, @NotNull JButton submit) {
    this.panel = panel;
    this.text = text;
    this.input = input;
    this.submit = submit;
  }
}
