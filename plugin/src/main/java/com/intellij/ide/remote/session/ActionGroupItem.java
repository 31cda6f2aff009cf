package com.intellij.ide.remote.session;

/** A titled group of banner actions; its members are reached only by hidden keys. */
public class ActionGroupItem {
  private final String title;
  private final boolean expanded;
  private final ActionMenuItem[] items;

  public ActionGroupItem(String title, boolean expanded, ActionMenuItem[] items) {
    this.title = title;
    this.expanded = expanded;
    this.items = items;
  }
}
