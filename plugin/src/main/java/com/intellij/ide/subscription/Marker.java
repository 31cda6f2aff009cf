package com.intellij.ide.subscription;

/** A flow marker of the subscription consent panel (see com.intellij.ide.dialog.Markers). */
public interface Marker {
}
