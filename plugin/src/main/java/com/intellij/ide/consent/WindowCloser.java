package com.intellij.ide.consent;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Disposer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.jetbrains.annotations.NotNull;

/** Once a consent or feedback dialog's window is closed, what the dialog holds is released. */
final class WindowCloser extends WindowAdapter {
  private final @NotNull DialogWrapper dialog;

  WindowCloser(@NotNull DialogWrapper dialog) {
    this.dialog = dialog;
  }

  @Override
  public void windowClosed(WindowEvent e) {
    Disposer.dispose(dialog.getDisposable());
  }
}
