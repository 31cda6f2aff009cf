package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.F.z.I.ClientConnectionHandle
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.ui.DisconnectHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

// Opens a thin client's connection to the first endpoint the flow names.
object ConnectionFactory {
  suspend fun create(lifetime: Lifetime, scope: CoroutineScope, endpoints: StateFlow<ServerEndpoint?>): ClientConnection {
    val endpoint = endpoints.filterNotNull().first()
    val definition = lifetime.createNested()
    try {
      val link = SessionLinkFactory.create(definition, endpoint, null).z()
      val connection = ClientConnection(definition, endpoint, ClientConnectionHandle.open(link), ProtocolRegistry.getInstance().protocol)
      DisconnectHelper.register(definition)
      return connection
    } catch (e: Throwable) {
      definition.terminate()
      throw e
    }
  }
}
