package com.intellij.ide.remote.session;

/**
 * A channel of an item's values (the key its values are read, written and watched under); its members are
 * reached only by hidden keys. {@link #getFlags()} is the control-flow table that {@code ClientActionRunner}
 * reads before its branches, as {@link ControlFlowGuard} is.
 */
public class Channel {
  static int[] getFlags() {
    return ControlFlowGuard.flags();
  }
}
