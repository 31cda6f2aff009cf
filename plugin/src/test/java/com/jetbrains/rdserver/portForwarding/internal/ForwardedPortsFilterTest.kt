package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class ForwardedPortsFilterTest {
  private fun direct(backend: Int, client: Int) = ForwardedPortImpl.create(
    backend, emptySet(), PerClientTcpForwardingConfigurationImpl(PerClientTcpForwardingConfigurationImpl.Attributes(client)), PortPresentation())

  private fun reversed(client: Int, backend: Int) = ForwardedPortImpl.create(
    client, emptySet(), PerClientTcpReversedForwardingConfigurationImpl(PerClientTcpForwardingConfigurationImpl.Attributes(backend)), PortPresentation())

  private val global = ForwardedPortImpl.create(8080, emptySet(), PortConfiguration.TcpForwarding(PortConfiguration.TcpForwardingType.GLOBAL), PortPresentation())
  private val exposed = ForwardedPortImpl.create(8080, emptySet(), PortConfiguration.UrlExposure("https://example.invalid"), PortPresentation())
  private val direct = direct(3000, 13000)
  private val reversed = reversed(5432, 3000)
  private val ports = listOf(global, exposed, direct, reversed)

  @Test
  fun `ports split by direction, exposed ports in neither`() {
    assertEquals(listOf(global, direct), ForwardedPortsFilter.filterPortsByDirection(ports, PortDirectionType.DIRECT))
    assertEquals(listOf(reversed), ForwardedPortsFilter.filterPortsByDirection(ports, PortDirectionType.REVERSED))
  }

  @Test
  fun `backend ports are direct targets and reversed counterparts, frontend ports the other way round`() {
    assertEquals(listOf(direct, reversed), ForwardedPortsFilter.filterBackendForwardedPorts(ports, 3000))
    assertEquals(listOf(global), ForwardedPortsFilter.filterBackendForwardedPorts(ports, 8080))
    assertEquals(listOf(direct), ForwardedPortsFilter.filterFrontendForwardedPorts(ports, 13000))
    assertEquals(listOf(reversed), ForwardedPortsFilter.filterFrontendForwardedPorts(ports, 5432))
    assertEquals(emptyList<Any>(), ForwardedPortsFilter.filterFrontendForwardedPorts(ports, 3000))
  }

  @Test
  fun `by target and counterpart number within a direction`() {
    assertEquals(listOf(direct), ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.DIRECT, 3000))
    assertEquals(emptyList<Any>(), ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.REVERSED, 3000))
    assertEquals(listOf(reversed), ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.REVERSED, 3000))
    assertEquals(listOf(direct), ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.DIRECT, 13000))
  }
}
