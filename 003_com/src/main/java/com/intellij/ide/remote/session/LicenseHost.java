package com.intellij.ide.remote.session;

/** The session whose licences the Code With Me screens show; its members are reached only by hidden keys. */
public interface LicenseHost {
}
