package com.intellij.ide.remote.dialog;

/** A remote application a consent dialog lists, with the texts it shows for it. */
public interface RemoteAppData {
  String getPrimaryText();

  String getSecondaryText();
}
