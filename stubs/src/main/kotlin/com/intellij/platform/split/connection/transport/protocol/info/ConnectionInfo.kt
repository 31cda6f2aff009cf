// Stand-in for the host IDE: what a transport knows about its connection.
package com.intellij.platform.split.connection.transport.protocol.info

import com.intellij.platform.split.connection.TransportType

interface ConnectionInfo {
  fun getTransportType(): TransportType
}
