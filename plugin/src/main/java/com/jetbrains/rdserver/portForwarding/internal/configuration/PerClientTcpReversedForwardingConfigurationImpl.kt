package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration

/** A client port forwarded back to the backend, on the backend's [PerClientTcpForwardingConfigurationImpl.Attributes.preferredPortNumber]. */
class PerClientTcpReversedForwardingConfigurationImpl(val attributes: PerClientTcpForwardingConfigurationImpl.Attributes) :
  PortConfiguration.TcpForwarding(PortConfiguration.TcpForwardingType.PER_CLIENT_REVERSED)
