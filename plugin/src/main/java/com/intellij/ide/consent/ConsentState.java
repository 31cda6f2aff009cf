package com.intellij.ide.consent;

/** The step the consent panel shows (each is a card named after it); its values are read only by hidden keys. */
public enum ConsentState {
}
