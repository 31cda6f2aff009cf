package com.intellij.platform.split.connection.transport.core.channel

/** A frame read from a transport while it is checked. */
interface Frame

/** The peer's answer to a new transport: whether it [isAccepted]. */
class DataFrame(val isAccepted: Boolean) : Frame {
  override fun toString(): String = "DataFrame(accepted=$isAccepted)"
}

/** The end of a transport that a connection is attached to. */
class TransportEndpoint(val transport: Any)

object TransportFactory {
  fun createTransportEndpoint(transport: Any): TransportEndpoint = TransportEndpoint(transport)
}
