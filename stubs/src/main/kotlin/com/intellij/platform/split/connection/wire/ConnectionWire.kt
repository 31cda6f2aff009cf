// Stand-in for the host IDE (split-mode connection wires): members the project calls only.
package com.intellij.platform.split.connection.wire

import com.jetbrains.rd.util.reactive.IPropertyView

/** One transport a client connects over; [status] tells when it breaks or comes back. */
open class ConnectionWire(
  val name: String,
  val connectionInfo: ConnectionInfo?,
  val status: IPropertyView<WireStatus>,
) {
  class ConnectionInfo(val clientInfo: ClientInfo?)

  class ClientInfo(val isGuest: Boolean)
}
