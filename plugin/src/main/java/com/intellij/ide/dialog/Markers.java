package com.intellij.ide.dialog;

import com.intellij.ide.subscription.Marker;

/** Holds the subscription consent panel's flow markers: none is set. */
final class Markers {
  private static Marker[] markers;

  private Markers() {
  }

  static Marker[] current() {
    return markers;
  }
}
