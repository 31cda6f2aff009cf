package com.intellij.ide.remote;

/** The state of a {@link PluginStateManager}; its values are read only through hidden keys. */
public final class ManagerState {
  private ManagerState() {
  }
}
