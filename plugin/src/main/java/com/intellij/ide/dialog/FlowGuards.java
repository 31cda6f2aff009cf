package com.intellij.ide.dialog;

import com.intellij.ide.codewithme.FlowGuard;

/** Holds the Code With Me dialog's flow markers: none is set. */
final class FlowGuards {
  private static FlowGuard[] guards;

  private FlowGuards() {
  }

  static FlowGuard[] get() {
    return guards;
  }
}
