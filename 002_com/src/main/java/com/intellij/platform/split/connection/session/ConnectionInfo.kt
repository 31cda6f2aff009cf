package com.intellij.platform.split.connection.session

import com.intellij.platform.split.connection.property.socket.TransportHandler

/** One transport a connection runs over: its [name] and the [handler] that sends and receives its frames. */
class ConnectionInfo(val name: String, val handler: TransportHandler) {
  override fun toString(): String = name
}
