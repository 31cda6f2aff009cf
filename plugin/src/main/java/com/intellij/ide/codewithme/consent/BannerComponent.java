package com.intellij.ide.codewithme.consent;

import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/** The banner a notification panel shows; when it is closed the panel lays itself out again. */
final class BannerComponent extends InlineBanner {
  BannerComponent(@NotNull JComponent owner, @NotNull String html, @NotNull EditorNotificationPanel.Status status) {
    super(html, status);
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentHidden(ComponentEvent e) {
        owner.revalidate();
        owner.repaint();
      }
    });
  }
}
