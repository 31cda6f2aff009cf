// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
// The predicates in call form, isX(configuration); PortPredicateExtensions.kt holds the configuration.isX() forms.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

fun isGlobalForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == PortConfiguration.TcpForwardingType.GLOBAL

fun isPerClientDirectForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == PortConfiguration.TcpForwardingType.PER_CLIENT_DIRECT

fun isPerClientReversedForwardedPort(configuration: PortConfiguration): Boolean =
  (configuration as? PortConfiguration.TcpForwarding)?.type == PortConfiguration.TcpForwardingType.PER_CLIENT_REVERSED

fun isExposedPort(configuration: PortConfiguration): Boolean = configuration is PortConfiguration.UrlExposure
