package com.intellij.ide.dialog;

import javax.swing.JButton;

/** What the agreement flow asks of its dialog. */
interface DialogView {
  void showDialog(long key);

  void setUpdating(boolean updating, long key);

  void setHintText(String hintText, long key);

  JButton getOkButton();
}
