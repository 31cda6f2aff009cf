package com.intellij.ide.remote;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class ExpiringCacheEntryTest {
  // An entry with a one-second timeout is never made, so it can't expire: the class's hidden string table is
  // empty, so loading the class fails (listed in the README among the hidden-string classes).
  @Test
  void entryStopsAtTheHiddenStringTable() {
    Throwable thrown = assertThrows(ExceptionInInitializerError.class,
                                    () -> new ExpiringCacheEntry(1_000_000_000L, "value", "label", "prefix", "suffix", "owner", 1L, 0L)
                                      .remainingTime(0L));
    assertInstanceOf(StringIndexOutOfBoundsException.class, thrown.getCause());
  }
}
