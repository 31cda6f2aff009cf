package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

class ForwardedPortImpl private constructor(
  override val targetPortNumber: Int,
  override val labels: Set<String>,
  override val configuration: PortConfiguration,
  override val presentation: PortPresentation,
) : ForwardedPort {
  /** The port on the other side: the preferred one of a per-client configuration until the client assigns its own. */
  override var counterpartPortNumber: Int? = when (configuration) {
    is PerClientTcpForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
    is PerClientTcpReversedForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
    else -> null
  }

  @Volatile
  var valid: Boolean = true

  override fun toString(): String = "ForwardedPort($targetPortNumber -> $counterpartPortNumber, ${configuration::class.java.simpleName})"

  companion object {
    fun create(port: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl =
      ForwardedPortImpl(port, labels, configuration, presentation)
  }
}
