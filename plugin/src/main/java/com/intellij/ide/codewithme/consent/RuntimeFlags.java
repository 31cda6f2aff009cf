package com.intellij.ide.codewithme.consent;

import org.jetbrains.annotations.Nullable;

/** The flag the notification panel checks before it lays out and asks: none is set, so it always does. */
final class RuntimeFlags {
  private RuntimeFlags() {
  }

  static @Nullable String current() {
    return null;
  }
}
