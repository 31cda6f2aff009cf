// Stand-in for the host IDE: a component that can be made (in)active, e.g. a popup's command button.
package com.intellij.ui;

import javax.swing.JComponent;

public interface ActiveComponent {
  void setActive(boolean active);

  JComponent getComponent();
}
