package com.intellij.ide.remote.session;

/** Another name of {@link ControlFlowGuard}, read by {@code RemoteDelegate}. */
final class ControlFlags {
  private ControlFlags() {
  }

  static int[] current() {
    return ControlFlowGuard.flags();
  }
}
