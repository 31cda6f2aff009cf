package com.jetbrains.thinclient.ui

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CopyOnWriteArrayList

// Ends the thin client's open connections (e.g. when the backend's licence is not confirmed).
object DisconnectHelper {
  private val connections = CopyOnWriteArrayList<LifetimeDefinition>()

  fun register(connection: LifetimeDefinition) {
    connections += connection
    connection.onTermination { connections -= connection }
  }

  fun forceDisconnect() {
    connections.forEach { it.terminate() }
  }
}
