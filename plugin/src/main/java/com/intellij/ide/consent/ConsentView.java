package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The consent the panel asks for; its row is filled and its answer saved only through hidden keys. */
final class ConsentView extends JPanel {
  private final @NotNull Consent consent;
  private final long key;

  ConsentView(@NotNull Consent consent, long key) {
    this.consent = consent;
    this.key = key;
    setOpaque(false);
  }
}
