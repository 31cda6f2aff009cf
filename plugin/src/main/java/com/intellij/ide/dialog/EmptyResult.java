package com.intellij.ide.dialog;

/** The result of a remote call that gave nothing. */
final class EmptyResult {
}
