package com.intellij.ide.remote;

/** Another name of {@link StringTable}, read by {@code LicensedAsset}. */
final class ControlFlags extends StringTable {
  private ControlFlags() {
  }
}
