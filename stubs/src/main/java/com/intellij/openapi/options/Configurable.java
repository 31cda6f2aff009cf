// Stand-in for the host IDE: a named settings page; a page may also offer a component shown above it.
package com.intellij.openapi.options;

import java.awt.Component;
import javax.swing.JComponent;

public interface Configurable extends UnnamedConfigurable {
  String getDisplayName();

  default String getHelpTopic() { return null; }

  /** What a top component may ask of the settings dialog. */
  interface TopComponentController {
    void setLeftComponent(Component component);

    void showProgress(boolean start);
  }

  /** A page with a component above it (e.g. a search field). */
  interface TopComponentProvider {
    Component getCenterComponent(TopComponentController controller);
  }
}
