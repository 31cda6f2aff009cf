package com.intellij.ide.consent;

/** Told each step the consent panel moves to. */
public interface StateListener {
  void stateChanged(ConsentState state);
}
