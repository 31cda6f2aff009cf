package com.jetbrains.thinclient.connection

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

// Serves a connection's requests while it lives.
object Requests {
  val resolver: Resolver = Resolver()

  class Resolver {
    /** Keeps [connection] served until its lifetime ends (then cancels) or the caller is cancelled. */
    suspend fun lookup(connection: ClientConnection): Nothing {
      val ended = CompletableDeferred<Unit>()
      connection.lifetime.onTermination { ended.complete(Unit) }
      ended.await()
      throw CancellationException("Connection to ${connection.endpoint.uri} ended")
    }
  }
}
