package com.intellij.platform.split.connection.property.socket

import com.intellij.platform.split.connection.property.channel.frame.DataFrame
import com.intellij.platform.split.connection.property.channel.frame.Frame

/** Sends frames over one transport and receives its answers. */
interface TransportHandler {
  fun isReady(): Boolean
  fun send(frame: Frame)
  suspend fun receive(): DataFrame
}
