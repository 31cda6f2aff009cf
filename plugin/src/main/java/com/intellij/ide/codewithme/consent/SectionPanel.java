package com.intellij.ide.codewithme.consent;

import com.intellij.ui.components.JBPanel;

import org.jetbrains.annotations.Nullable;

/** A titled section of a consent or licence screen; made by hidden factories. */
class SectionPanel extends JBPanel<SectionPanel> {
  /** The flow the sections' listeners check before they fall back to defaults: none is set. */
  static @Nullable String flowToken() {
    return null;
  }
}
