package com.intellij.ide.dialog;

/** Reports the Code With Me dialog's answers to its presenter. */
final class RemoteFormatProxy implements LicenseController {
  private final SessionContext presenter;

  RemoteFormatProxy(short keyHigh, SessionContext presenter, int keyMiddle, int keyLow) {
    this.presenter = presenter;
  }
}
