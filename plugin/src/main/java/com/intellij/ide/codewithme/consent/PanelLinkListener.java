package com.intellij.ide.codewithme.consent;

import com.intellij.ui.BrowserHyperlinkListener;

import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/** Opens a link of an options list's info text in the browser; the panel shows the link while it is hovered. */
final class PanelLinkListener extends BrowserHyperlinkListener {
  private final @NotNull JComponent panel;

  PanelLinkListener(@NotNull JComponent panel) {
    this.panel = panel;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
      panel.setToolTipText(e.getURL() != null ? e.getURL().toString() : e.getDescription());
    }
    else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
      panel.setToolTipText(null);
    }
    else {
      super.hyperlinkUpdate(e);
    }
  }
}
