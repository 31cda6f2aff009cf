package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.property.LockedProperty
import java.util.concurrent.BlockingDeque

/**
 * A transport over one QUIC stream: [toSendQueue] holds the bytes to send, [receivedQueue] the bytes that came,
 * and an element in [wakeupQueue] wakes the transport's thread; [connected] holds its state.
 */
abstract class QuicStreamTransport {
  abstract val name: String
  abstract val connected: LockedProperty
  abstract val receivedQueue: BlockingDeque<ByteArray>
  abstract val toSendQueue: BlockingDeque<ByteArray>
  abstract val wakeupQueue: BlockingDeque<Boolean>

  protected val logger: Logger = Logger.getInstance(QuicStreamTransport::class.java)
}
