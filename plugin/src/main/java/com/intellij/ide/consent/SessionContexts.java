package com.intellij.ide.consent;

import com.intellij.ide.inproduct.SessionContext;

import org.jetbrains.annotations.Nullable;

/** The flow markers the consent dialogs check before each step: none is set, so they take their ordinary path. */
final class SessionContexts {
  private SessionContexts() {
  }

  static SessionContext @Nullable [] current() {
    return null;
  }
}
