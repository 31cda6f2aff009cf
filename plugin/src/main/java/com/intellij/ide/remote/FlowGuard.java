package com.intellij.ide.remote;

/** Another name of {@link StringTable}, read by {@code LicenseStatus}. */
final class FlowGuard extends StringTable {
  private FlowGuard() {
  }
}
