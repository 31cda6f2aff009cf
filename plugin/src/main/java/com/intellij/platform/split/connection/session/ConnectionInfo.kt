package com.intellij.platform.split.connection.session

import com.intellij.platform.split.connection.property.socket.TransportHandler
import com.intellij.platform.split.connection.transport.core.channel.Frame
import com.intellij.platform.split.connection.transport.core.channel.TransportEndpoint
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/**
 * One transport a connection runs over: its [name], the [handler] that sends and receives its frames,
 * the [transport] itself, the [connection] it is attached to and the [reader] of its first answer;
 * terminating [lifetimeDefinition] drops the transport.
 */
class ConnectionInfo(
  val name: String,
  val handler: TransportHandler,
  val transport: Any,
  val connection: Connection,
  val reader: FrameReader,
  val lifetimeDefinition: LifetimeDefinition = LifetimeDefinition(),
) {
  /** How long, in milliseconds, the transport's answers may take (set by the attempt that made it). */
  var timeoutMs: Int = 0
    private set

  fun setTimeout(timeoutMs: Int) {
    this.timeoutMs = timeoutMs
  }

  /** What a transport is attached to. */
  interface Connection {
    fun attachEndpoint(endpoint: TransportEndpoint)
  }

  fun interface FrameReader {
    suspend fun readFrame(): Frame?
  }

  override fun toString(): String = name
}
