package com.intellij.ide.remote;

/** Licensing settings: how long a licensing task may wait (milliseconds, system property {@code licensing.timeout}). */
final class LicensingSettings {
  private LicensingSettings() {
  }

  static long getTimeout(short keyHigh, int keyMiddle, int keyLow) {
    return Long.getLong("licensing.timeout", 60_000L);
  }
}
