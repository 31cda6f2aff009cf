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

    default void showProject(boolean show) {}
  }

  /** A page with a component above it (e.g. a search field). */
  interface TopComponentProvider {
    Component getCenterComponent(TopComponentController controller);

    default boolean isAvailable() { return true; }
  }

  /** A page that is a project's or the application's depending on its state. */
  interface VariableProjectAppLevel {
    boolean isProjectLevel();
  }

  /** A page that scrolls by itself. */
  interface NoScroll {}

  /** A page without the dialog's margins. */
  interface NoMargin {}

  /** A page standing for a page of another class. */
  interface ClassCastChecker {
    <T> boolean tryToCast(Class<T> type);
  }
}
