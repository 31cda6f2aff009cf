package com.intellij.ide.codewithme;

import com.intellij.ide.IdeBundle;

import org.jetbrains.annotations.NotNull;

/** The Code With Me messages; there are no bundle files here, so a message is read as the IDE bundle reads it. */
public final class CodeWithMeBundle {
  private CodeWithMeBundle() {
  }

  public static @NotNull String message(short keyHigh, int keyMiddle, int keyLow, @NotNull String key, Object @NotNull ... params) {
    return IdeBundle.message(key, params);
  }
}
