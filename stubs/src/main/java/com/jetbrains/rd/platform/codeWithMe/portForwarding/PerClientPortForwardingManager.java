// Stand-in for the host IDE (rd platform port forwarding): the port manager of one client's session, a
// session service registered in plugin.xml.
package com.jetbrains.rd.platform.codeWithMe.portForwarding;

import com.intellij.openapi.client.ClientAppSession;

public interface PerClientPortForwardingManager extends PortForwardingManager {
  static PerClientPortForwardingManager getInstance(ClientAppSession session) {
    return session.getService(PerClientPortForwardingManager.class);
  }
}
