package com.intellij.ide.remote.session;

/** The session whose licences the Code With Me screens show, and what those screens ask of it. */
public interface LicenseHost {
  void detachSession(long key);

  void refreshPlugins(long key);

  void syncSelection(long key);

  void openUrl(long key);

  void openHelpUrl(long key);
}
