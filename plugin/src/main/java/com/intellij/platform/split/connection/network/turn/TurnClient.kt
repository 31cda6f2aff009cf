package com.intellij.platform.split.connection.network.turn

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.util.lifetime.Lifetime
import org.ice4j.TransportAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicBoolean

/** A TURN failure answered by the server. */
class TurnError(message: String) : Exception(message)

/**
 * A client of one TURN server: its active allocation and the channels bound on it. The exchange with the
 * server (refresh, channel bind) is the transport's part.
 */
abstract class TurnClient {
  /** An allocation: the relayed address the server gave, alive while [lifetime] is. */
  interface Allocation {
    val relayedAddress: InetSocketAddress
    val lifetime: Lifetime
    val isRefreshRequired: Boolean
  }

  /** A peer reached through a bound channel. */
  interface ChannelPeer {
    val channelNumber: Int
    val peerAddress: InetSocketAddress
    val isRefreshRequired: Boolean
  }

  interface Socket {
    val peersByChannel: Map<Int, ChannelPeer>
  }

  val isKeepAliveThreadRunning = AtomicBoolean(false)

  abstract val activeAllocationOrNull: Allocation?
  abstract val socket: Socket

  abstract fun refreshAllocation()
  abstract fun channelBind(channelNumber: Int, peer: TransportAddress)

  companion object {
    val logger: Logger = Logger.getInstance(TurnClient::class.java)
  }
}
