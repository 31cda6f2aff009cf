package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** The dialog that asks for feedback for a host; its content is filled only through hidden keys. */
final class FeedbackDialog extends DialogWrapper {
  private final @NotNull FeedbackDialogHost host;
  private final @NotNull DialogFactory factory;
  private final @NotNull String name;

  FeedbackDialog(@NotNull FeedbackDialogHost host, long key, @NotNull DialogFactory factory, @NotNull String name) {
    super(true);
    this.host = host;
    this.factory = factory;
    this.name = name;
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JPanel();
  }
}
