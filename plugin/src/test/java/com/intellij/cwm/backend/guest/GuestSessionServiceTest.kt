package com.intellij.cwm.backend.guest

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.service
import com.intellij.openapi.project.ProjectManager
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.transport.ClientTransport
import com.intellij.platform.split.connection.transport.TransportState
import com.intellij.platform.split.connection.transport.protocol.info.ConnectionInfo
import com.jetbrains.rdserver.connection.ClientConnectionManager
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class GuestSessionServiceTest {
  private val transport = object : ClientTransport {
    private val info = object : ConnectionInfo { override fun getTransportType() = TransportType.DIRECT_TCP }
    override fun getConnectionInfo() = info
    override fun getState() = MutableStateFlow(TransportState())
  }

  @Test
  fun `a guest joining a project is counted and its guest session service is started, which stops at its hidden strings`(@TempDir dir: Path) {
    val project = ProjectManager.getInstance().loadAndOpenProject(dir.toString())
    val guest = ClientAppSessionImpl(ClientId("guest-1"), ClientType.GUEST, "Guest")
    guest.addProjectSession(ClientProjectSessionImpl(project, guest))
    ClientSessionsManager.register(guest)
    try {
      assertEquals(1, project.service<GuestSessionCounter>().getGuestCount())
      assertStoppedByHiddenStrings { ClientConnectionManager.getInstance().clientConnected(guest.clientId, transport, "install-1") }
    }
    finally {
      ClientSessionsManager.unregister(guest)
    }
    assertEquals(0, project.service<GuestSessionCounter>().getGuestCount())
  }
}
