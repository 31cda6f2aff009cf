package com.intellij.ide.remote.session;

/**
 * The key of an entry's state in a session group; its members are reached only by hidden keys.
 * {@link #flowFlags()} is the control-flow table that {@code RemoteSessionProxy} reads, as {@link ControlFlowGuard} is.
 */
public class StateKey {
  static int[] flowFlags() {
    return ControlFlowGuard.flags();
  }
}
