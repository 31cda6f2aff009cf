package com.intellij.ide.codewithme;

/** A flow marker of the Code With Me dialog (see com.intellij.ide.dialog.FlowGuards). */
public interface FlowGuard {
}
