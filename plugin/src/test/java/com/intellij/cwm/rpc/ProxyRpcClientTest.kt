package com.intellij.cwm.rpc

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.cwm.license.check.ClientJoinLinkData
import com.intellij.cwm.license.check.LobbyConnector
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.openapi.project.impl.ProjectImpl
import fleet.rpc.server.LoopbackRpcServer
import org.junit.jupiter.api.Test

class ProxyRpcClientTest {
  @Test
  fun `the lobby's guest listener makes a proxy rpc client for the lobby endpoint, which stops at its hidden strings`() {
    LoopbackRpcServer().use { server ->
      val project = ProjectImpl("rpc", null)
      LobbyConnector.connect(project).update(server.uri, 0)
      val data = BackendJoinLinkManager.getInstance(project).joinLinkData as ClientJoinLinkData
      assertStoppedByHiddenStrings { data.getListenerProvider()!!.getListener() }
    }
  }
}
