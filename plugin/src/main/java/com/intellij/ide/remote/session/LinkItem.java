package com.intellij.ide.remote.session;

import javax.swing.Icon;

/** A link that a consent item shows (label, icon, target); its members are reached only by hidden keys. */
public class LinkItem {
  private final long key;
  private final String label;
  private final Icon icon;
  private final String target;

  public LinkItem(long key, String label, Icon icon, String target) {
    this.key = key;
    this.label = label;
    this.icon = icon;
    this.target = target;
  }
}
