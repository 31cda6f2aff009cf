package com.intellij.ide.consent;

import com.intellij.ide.BrowserUtil;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.jetbrains.annotations.NotNull;

/** Opens a link of the feedback card's text in the browser. */
final class HyperlinkHandler implements HyperlinkListener {
  private final @NotNull ConsentPanel panel;
  private final @NotNull JEditorPane text;

  HyperlinkHandler(@NotNull ConsentPanel panel, @NotNull JEditorPane text) {
    this.panel = panel;
    this.text = text;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent e) {
    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      BrowserUtil.browse(e.getURL() != null ? e.getURL().toString() : e.getDescription());
    }
  }
}
