// Stand-in for the host IDE (rd platform port forwarding): the manager of forwarded ports. Java, as in the host,
// so that Kotlin callers may read getPorts() as the property `ports`.
package com.jetbrains.rd.platform.codeWithMe.portForwarding;

import java.util.List;

public interface PortForwardingManager {
  boolean isPortForwardingEnabled();

  boolean removePort(ForwardedPort port);

  List<ForwardedPort> getPorts(String label);

  List<ForwardedPort> getPorts();

  List<ForwardedPort> getPorts(int hostPortNumber);
}
