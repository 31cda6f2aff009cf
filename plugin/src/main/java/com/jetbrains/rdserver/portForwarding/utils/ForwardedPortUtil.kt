package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration

object ForwardedPortUtil {
  /** A TCP port the IDE forwarded for its own use: such ports carry labels, ports a user forwards carry none. */
  @JvmStatic
  fun isNonUserTcpPort(port: ForwardedPort): Boolean = port.configuration is PortConfiguration.TcpForwarding && port.labels.isNotEmpty()
}
