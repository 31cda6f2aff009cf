package com.intellij.ide.consent;

import org.jetbrains.annotations.NotNull;

/** A listener of the consent panel's session; it is registered and called only through hidden keys. */
final class ConsentActionHandler {
  private final @NotNull ConsentPanel panel;

  ConsentActionHandler(@NotNull ConsentPanel panel) {
    this.panel = panel;
  }
}
