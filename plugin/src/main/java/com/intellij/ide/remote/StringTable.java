package com.intellij.ide.remote;

/**
 * The control-flow table that this package's classes read before their branches: a present (empty) table
 * keeps them on their ordinary path. {@link FlowGuard} and {@link ControlFlags} are its other names.
 */
public class StringTable {
  private static final String[] TABLE = new String[0];

  StringTable() {
  }

  static String[] getStrings() {
    return TABLE;
  }

  static String[] getFlags() {
    return TABLE;
  }

  static String[] controlFlags() {
    return TABLE;
  }

  static String[] state() {
    return TABLE;
  }

  static String[] current() {
    return TABLE;
  }

  static String[] strings() {
    return TABLE;
  }
}
