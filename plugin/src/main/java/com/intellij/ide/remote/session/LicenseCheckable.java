package com.intellij.ide.remote.session;

/** Marks a session that checks the licence before it acts. */
public interface LicenseCheckable {
}
