package com.intellij.ide.dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** The subscription panel's link: shows or hides the consent terms. */
final class TipsLinkListener implements HyperlinkListener {
  private final JComponent panel;
  private final AtomicBoolean extended;
  private final JComponent terms;

  TipsLinkListener(JComponent panel, AtomicBoolean extended, JComponent terms) {
    this.panel = panel;
    this.extended = extended;
    this.terms = terms;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
    boolean shown = !extended.get();
    extended.set(shown);
    terms.setVisible(shown);
    panel.revalidate();
  }
}
