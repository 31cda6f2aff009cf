package com.intellij.ide.dialog;

import com.intellij.ide.remote.session.LicenseHost;

import javax.swing.JLabel;

/** The Code With Me dialog's notice of the session's consent; its text is a hidden string. */
final class ConsentNoticeLink extends JLabel {
  private final LicenseHost session;

  ConsentNoticeLink(long key, LicenseHost session) {
    this.session = session;
  }
}
