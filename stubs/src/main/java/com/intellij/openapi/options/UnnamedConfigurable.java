// Stand-in for the host IDE: a settings page (a Swing component that edits some settings). Java, as in the
// host, so that Kotlin callers may read isModified() as the property `isModified`.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface UnnamedConfigurable {
  JComponent createComponent();

  default boolean isModified() { return false; }

  default void apply() throws ConfigurationException {}

  default void reset() {}

  default void disposeUIResources() {}
}
