package com.intellij.ide.consent;

import com.intellij.ui.components.JBTextField;

import org.jetbrains.annotations.NotNull;

/** Watches the feedback text the session keeps; it is registered and called only through hidden keys. */
final class DocumentChangeHandler {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JBTextField input;

  DocumentChangeHandler(@NotNull ConsentPanel panel, @NotNull JBTextField input) {
    this.panel = panel;
    this.input = input;
  }
}
