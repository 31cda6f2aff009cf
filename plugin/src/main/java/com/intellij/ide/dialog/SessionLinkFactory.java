package com.intellij.ide.dialog;

import com.intellij.ide.remote.SessionMarker;
import com.intellij.ide.sessions.FlowMarker;

/** Holds the dialogs' flow markers: none until one is set. */
final class SessionLinkFactory {
  private static SessionMarker[] markers;

  private SessionLinkFactory() {
  }

  static SessionMarker[] current() {
    return markers;
  }

  static FlowMarker[] markers() {
    return markers;
  }

  static void update(SessionMarker[] value) {
    markers = value;
  }
}
