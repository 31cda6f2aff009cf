package com.intellij.ide.consent;

/** The step a consent screen is at: before the user is asked, or asking. */
public enum ConsentGate {
  INITIALIZE,
  CONSENT
}
