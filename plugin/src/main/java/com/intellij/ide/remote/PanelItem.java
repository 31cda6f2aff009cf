package com.intellij.ide.remote;

/** An item a session's panel shows, for one entry and its handler; its members are reached only by hidden keys. */
public class PanelItem {
  private final ActionInfo node;
  private final ActionContext context;
  private final boolean visible;
  private final boolean enabled;

  public PanelItem(short keyHigh, ActionInfo node, int keyMiddle, ActionContext context, boolean visible, int keyLow,
                   boolean enabled) {
    this.node = node;
    this.context = context;
    this.visible = visible;
    this.enabled = enabled;
  }
}
