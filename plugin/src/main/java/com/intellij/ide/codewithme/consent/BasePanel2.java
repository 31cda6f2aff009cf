package com.intellij.ide.codewithme.consent;

import com.intellij.ide.remote.session.ItemNode;
import com.intellij.ui.components.JBPanel;

import org.jetbrains.annotations.NotNull;

/** A panel over one session item; subclasses lay themselves out in {@link #buildLayout(long)}. */
abstract class BasePanel2<T extends ItemNode> extends JBPanel<BasePanel2<T>> {
  protected final @NotNull ItemNode model;
  protected final long key;

  BasePanel2(@NotNull ItemNode model, long key) {
    this.model = model;
    this.key = key;
  }

  abstract void buildLayout(long key);

  /** The index of the item chosen by default; none unless a panel says so. */
  int getDefaultIndex(long key) {
    return -1;
  }
}
