package com.intellij.ide.remote.session;

/** The control-flow flags that {@code LicenseChecker} reads before its branches: none, its ordinary path. */
final class ControlFlowGuard {
  private ControlFlowGuard() {
  }

  static int[] flags() {
    return null;
  }
}
