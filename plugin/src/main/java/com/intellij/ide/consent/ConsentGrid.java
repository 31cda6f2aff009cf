package com.intellij.ide.consent;

import com.intellij.ui.components.JBBox;

/** The row of the consent items' buttons. */
final class ConsentGrid extends JBBox {
  ConsentGrid(int axis) {
    super(axis);
    setOpaque(false);
  }
}
