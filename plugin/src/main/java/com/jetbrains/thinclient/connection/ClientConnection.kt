package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.F.z.I.ClientConnectionHandle
import com.intellij.platform.split.connection.F.z.I.ClientConnectionParameters
import com.intellij.platform.split.connection.model.ProductInfo
import com.intellij.platform.split.connection.model.SessionContext
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.splitConnectionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import java.security.cert.X509Certificate

/** Round-trip times to the backend, in milliseconds: on the wire and through the backend's UI thread. */
class PingTracker {
  val pingDirect: Property<Long> = Property(0L)
  val pingUiThread: Property<Long> = Property(0L)
}

// A thin client's open connection to the backend at [endpoint], alive for [lifetime]; what the backend told about
// itself is read from the connection's protocol.
class ClientConnection(
  val lifetime: Lifetime,
  val endpoint: ServerEndpoint,
  val connection: ClientConnectionHandle,
  private val protocol: IProtocol,
) {
  val connectionParameters: ClientConnectionParameters by lazy { ClientConnectionParameters.of(connection) }
  val pingTracker: PingTracker = PingTracker()

  fun session(): SessionContext = protocol.splitConnectionModel.sessionContext.value ?: SessionContext(false, endpoint.uri.toString())

  fun productInfo(): ProductInfo = protocol.splitConnectionModel.productInfo.value ?: error("${endpoint.uri} told no product")

  fun context(): IProtocol = protocol

  fun certificate(): X509Certificate = protocol.splitConnectionModel.certificate.value ?: error("${endpoint.uri} showed no certificate")
}
