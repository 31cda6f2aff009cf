package com.intellij.cwm.session.state

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test

class ConnectionStateHandlerTest {
  @Test
  fun `the connection state handler stops at its hidden strings before it handles a state`() {
    assertStoppedByHiddenStrings {
      runBlocking {
        ApplicationManager.getApplication().getService(ConnectionStateHandler::class.java)
          .handleConnectionState(ConnectionStateKind.Declined(ConnectionDeclineReason.HostExit))
      }
    }
  }
}
