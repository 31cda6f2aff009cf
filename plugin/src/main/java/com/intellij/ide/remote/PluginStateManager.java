package com.intellij.ide.remote;

/** Owner of a {@link PluginLoadTracker}; its other members are reached only through hidden keys. */
public class PluginStateManager {
  /** The package's control-flow table: present and empty, the ordinary path. */
  static String[] controlFlags() {
    return StringTable.getStrings();
  }
}
