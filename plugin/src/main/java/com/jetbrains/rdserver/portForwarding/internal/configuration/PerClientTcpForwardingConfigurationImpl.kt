package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration

/** A backend port forwarded to each client, on the client's [Attributes.preferredPortNumber] where free. */
class PerClientTcpForwardingConfigurationImpl(val attributes: Attributes) :
  PortConfiguration.TcpForwarding(PortConfiguration.TcpForwardingType.PER_CLIENT_DIRECT) {
  class Attributes(val preferredPortNumber: Int)
}
