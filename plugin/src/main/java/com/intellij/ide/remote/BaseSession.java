package com.intellij.ide.remote;

import com.intellij.ide.dialog.ActionModel;

import java.util.Collection;

/**
 * The base of a session's tree model: the table it was built over, the renderer it names, and the tree operations
 * that the dialogs reach (only by hidden keys).
 */
abstract class BaseSession {
  protected final StringTable table;
  protected final String renderer;

  BaseSession(StringTable table, String renderer) {
    this.table = table;
    this.renderer = renderer;
  }

  public abstract ActionInfo getOwnerNode(long key);

  public abstract ActionModel getDelegate(long key);

  public abstract ActionInfo getFallbackNode(long key);

  public abstract Collection getChildren(short keyHigh, int keyMiddle, int keyLow);

  public abstract PanelItem createDescriptor(short keyHigh, int keyMiddle, ActionInfo node, int keyLow);

  public abstract boolean isVisible(long key, ActionInfo node);

  public abstract Collection collectChildren(ActionInfo node, short keyHigh, int keyMiddle, int keyLow);

  public abstract PanelItem updateDescriptor(ActionInfo node, long key, ActionContext actionContext);

  public abstract void refreshChildren(short keyHigh, ActionInfo node, int keyMiddle, int keyLow);

  public abstract void scheduleRefresh(short keyHigh, int keyMiddle, int keyLow, boolean immediate);
}
