// Stand-in for the host IDE: the kinds of transport a split-mode client connects over.
package com.intellij.platform.split.connection

enum class TransportType { DIRECT_TCP, RELAY, QUIC, WEBSOCKET }
