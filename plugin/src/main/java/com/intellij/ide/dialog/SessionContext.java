package com.intellij.ide.dialog;

import com.intellij.ide.remote.ActionInfo;

/** The session the dialogs show; apart from an entry's name, its members are reached only by hidden keys. */
public interface SessionContext {
  /** The name the dialogs show for an entry. */
  String getPresentableName(ActionInfo node);
}
