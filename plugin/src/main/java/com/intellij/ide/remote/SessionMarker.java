package com.intellij.ide.remote;

import com.intellij.ide.sessions.FlowMarker;

/** A flow marker of the dialogs; none is activated here. */
public final class SessionMarker implements FlowMarker {
  private static boolean active;

  private SessionMarker() {
  }

  public static boolean isActive() {
    return active;
  }
}
