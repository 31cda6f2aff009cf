// Stand-in for the host IDE: the kinds of transport a split-mode client connects over.
package com.intellij.platform.split.connection

enum class TransportType {
  DIRECT_TCP, RELAY, QUIC, WEBSOCKET;

  /** The short id that names the transport in connection ids. */
  val stringId: String get() = name.lowercase()
}
