// Stand-in for the host IDE: the HTTP proxy settings. There is no proxy settings page here: editing shows that
// connections are direct and changes nothing.
package com.intellij.util.net;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

public final class HttpConfigurable {
  private HttpConfigurable() {
  }

  public static boolean editConfigurable(JComponent parent) {
    JOptionPane.showMessageDialog(parent, "HTTP proxy: none (direct connections)", "HTTP Proxy", JOptionPane.INFORMATION_MESSAGE);
    return false;
  }
}
