package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// The port rows themselves (ForwardedPortUiData) can't be created here: their hidden string tables are empty,
// so these tests keep to the updater's rules that decide before a row is made.
class PortForwardingTabStateUpdaterTest {
  private val session = ClientAppSessionImpl(ClientId("guest"), ClientType.CONTROLLER, "guest")

  private fun port(number: Int, vararg labels: String) = object : ForwardedPort {
    override val configuration = PortConfiguration.TcpForwarding(PortConfiguration.TcpForwardingType.PER_CLIENT_DIRECT)
    override val targetPortNumber = number
    override val counterpartPortNumber: Int? = null
    override val labels = labels.toSet()
    override val presentation = PortPresentation()
  }

  @Test
  fun `ports the IDE forwarded for itself and ports added while saving leave the tab alone`() {
    val state = PortForwardingTabState()
    val updater = PortForwardingTabStateUpdater(Lifetime.Eternal, state)
    updater.portAdded(session, port(8080, "debugger"))
    state.isSaving = true
    updater.portAdded(session, port(8081))
    updater.portRemoved(session, port(8082))
    updater.becameReadOnly(session, port(8083), null)
    assertTrue(state.allForwardedPorts.isEmpty())
    assertTrue(!state.hasPorts.value)
  }
}
