package com.intellij.ide.dialog;

/** What an entry's action gave; its members are reached only by hidden keys. */
interface ActionResult {
}
