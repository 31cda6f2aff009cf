package com.intellij.ide.dialog;

/** What the licence screens report the user's answers to; its members are reached only by hidden keys. */
public interface LicenseController {
}
