package com.intellij.ide.remote.session;

/** One shared option of a session: its name and its text; its members are reached only by hidden keys. */
public class ItemEntry {
  private final String name;
  private final String text;

  public ItemEntry(String name, String text) {
    this.name = name;
    this.text = text;
  }
}
