package com.intellij.ide.sessions;

/** A flow marker of the dialogs (see com.intellij.ide.dialog.SessionLinkFactory). */
public interface FlowMarker {
}
