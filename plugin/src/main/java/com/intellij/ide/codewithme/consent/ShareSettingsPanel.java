package com.intellij.ide.codewithme.consent;

import com.intellij.ui.components.JBPanel;

/** The share-settings panel that holds an options list; the list lays it out again when its options change. */
class ShareSettingsPanel extends JBPanel<ShareSettingsPanel> {
}
