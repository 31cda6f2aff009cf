package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.SessionContext;
import com.intellij.ide.remote.ActionInfo;
import com.intellij.ui.components.JBList;

import javax.swing.DefaultListModel;

import org.jetbrains.annotations.NotNull;

/** The list of licences a licence list panel shows for a session. */
final class LicenseItemList extends JBList<ActionInfo> {
  private final @NotNull SessionContext context;

  LicenseItemList(@NotNull DefaultListModel<ActionInfo> model, long key, @NotNull SessionContext context) {
    super(model);
    this.context = context;
  }
}
