// Stand-in for the host IDE: Swing helpers; an HTML viewer is a read-only, see-through HTML editor pane.
package com.intellij.util.ui;

import javax.swing.JEditorPane;

public final class SwingHelper {
  private SwingHelper() {
  }

  public static final class HtmlViewerBuilder {
    public JEditorPane create() {
      JEditorPane pane = new JEditorPane("text/html", "");
      pane.setEditable(false);
      pane.setOpaque(false);
      pane.setBorder(null);
      return pane;
    }
  }
}
