// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

/** How a port is forwarded: a TCP forwarding of a [TcpForwarding.type] or a URL exposure. */
interface PortConfiguration {
  enum class TcpForwardingType { GLOBAL, PER_CLIENT_DIRECT, PER_CLIENT_REVERSED }

  open class TcpForwarding(val type: TcpForwardingType) : PortConfiguration

  open class UrlExposure(val exposedUrl: String) : PortConfiguration
}
