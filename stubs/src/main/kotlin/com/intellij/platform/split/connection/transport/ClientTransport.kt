// Stand-in for the host IDE: a client's transport (its connection details and its state).
package com.intellij.platform.split.connection.transport

import com.intellij.platform.split.connection.transport.protocol.info.ConnectionInfo
import kotlinx.coroutines.flow.StateFlow

interface ClientTransport {
  fun getConnectionInfo(): ConnectionInfo?
  fun getState(): StateFlow<TransportState>
}
