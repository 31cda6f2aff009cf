package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

import org.jetbrains.annotations.NotNull;

/** Watches the consent check (its failure shows the retry row); it is registered and called only through hidden keys. */
final class ConsentItemListener {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JBBox retryRow;

  ConsentItemListener(@NotNull ConsentPanel panel, @NotNull JBBox retryRow) {
    this.panel = panel;
    this.retryRow = retryRow;
  }
}
