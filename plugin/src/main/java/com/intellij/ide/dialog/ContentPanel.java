package com.intellij.ide.dialog;

import com.intellij.openapi.Disposable;

import java.awt.BorderLayout;
import javax.swing.JPanel;

/** The agreement dialog's center panel; disposed with its dialog. */
final class ContentPanel extends JPanel implements Disposable {
  ContentPanel(SessionContext context, DialogView view, long key) {
    super(new BorderLayout());
  }

  @Override
  public void dispose() {
  }
}
