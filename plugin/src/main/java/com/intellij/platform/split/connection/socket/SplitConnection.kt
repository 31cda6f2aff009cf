package com.intellij.platform.split.connection.socket

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.FailedState
import com.intellij.platform.split.connection.property.LockedProperty
import java.nio.channels.ByteChannel

/** A named source of frames. */
interface FrameSource {
  fun getName(): String
}

/** A connection carrying bytes, with its connection state. */
interface SplitConnection {
  val name: String
  val connected: LockedProperty
  val byteChannel: ByteChannel
}

/** The log of the split connections. */
object ConnectionLogs {
  private val log = Logger.getInstance("#com.intellij.platform.split.connection")

  fun logger(): Logger = log
}

/** The connection failed: it moves to [state]. */
internal fun LockedProperty.setFailure(state: FailedState) = set(state)

/** A log line for a move from [prev] (none at the start) to [cur]. */
internal fun stateChangeMessage(prev: ConnectionState?, cur: ConnectionState): String =
  if (prev == null) "state: $cur" else "state: $prev -> $cur"
