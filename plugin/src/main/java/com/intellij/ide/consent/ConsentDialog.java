package com.intellij.ide.consent;

import com.intellij.ide.gdpr.Consent;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The dialog that asks for a consent of the named product; its content is filled only through hidden keys. */
final class ConsentDialog extends DialogWrapper {
  private final @NotNull String name;
  private final @NotNull Consent consent;

  ConsentDialog(long key, @NotNull String name, @NotNull Consent consent) {
    super(true);
    this.name = name;
    this.consent = consent;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }
}
