package com.intellij.ide.dialog;

/** A notification's action: its title and the address it opens. */
record NotificationPair(String title, String url) {
}
