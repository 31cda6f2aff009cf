package com.intellij.ide.remote.handler;

import com.intellij.ide.remote.ExpiringCacheEntry;

import java.util.function.Consumer;

/** A named entry whose expiry is handed to a listener. */
public final class TimedEntry {
  private final String text;
  private final Consumer<ExpiringCacheEntry> onExpired;

  public TimedEntry(long key, String text, Consumer<ExpiringCacheEntry> onExpired) {
    this.text = text;
    this.onExpired = onExpired;
  }
}
