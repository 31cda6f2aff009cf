package com.intellij.ide.consent.link;

import com.intellij.ide.consent.ConfigSource;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The link to the legal documents at the foot of the consent panel; its text and target are hidden strings. */
public final class LegalDocLink extends JPanel {
  private final @NotNull ConfigSource session;

  public LegalDocLink(short keyHigh, int keyMiddle, @NotNull ConfigSource session, int keyLow) {
    this.session = session;
  }
}
