package com.intellij.ide.consent;

import org.jetbrains.annotations.NotNull;

/** A listener of the consent panel's session; it is registered and called only through hidden keys. */
final class ConsentSwitchListener {
  private final @NotNull ConsentPanel panel;

  ConsentSwitchListener(@NotNull ConsentPanel panel) {
    this.panel = panel;
  }
}
