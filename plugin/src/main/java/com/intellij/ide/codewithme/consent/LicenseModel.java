package com.intellij.ide.codewithme.consent;

import com.intellij.ide.dialog.LicenseController;

import org.jetbrains.annotations.NotNull;

/** The licence text a parsed notification builds for its controller; it is styled only through hidden keys. */
final class LicenseModel {
  private final @NotNull LicenseController controller;
  private final long key;

  LicenseModel(@NotNull LicenseController controller, long key) {
    this.controller = controller;
    this.key = key;
  }
}
