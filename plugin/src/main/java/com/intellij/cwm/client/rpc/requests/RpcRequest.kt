package com.intellij.cwm.client.rpc.requests

import com.jetbrains.codeWithMe.model.ClientRequest
import com.jetbrains.codeWithMe.model.Command
import com.jetbrains.codeWithMe.model.ConnectedInfo
import com.jetbrains.codeWithMe.model.DisconnectParams
import com.jetbrains.codeWithMe.model.DisconnectedInfo
import com.jetbrains.codeWithMe.model.ProtocolJson
import com.jetbrains.codeWithMe.model.ReconnectParams
import com.jetbrains.codeWithMe.model.RefreshData
import java.net.URI
import java.util.concurrent.atomic.AtomicInteger

/** One call of the rpc endpoint at [uri]: a JSON [payload] posted to [path]. */
abstract class RpcRequest(uri: URI, val path: String, payload: Any) {
  class Target(val url: String)

  val target: Target = Target(uri.toString().trimEnd('/'))
  val method: String get() = "POST"
  val body: String = ProtocolJson.mapper().encode(payload)
  val headers: Map<String, String> get() = mapOf("Content-Type" to "application/json")

  /** The calls under way. */
  val pending: AtomicInteger get() = PENDING

  companion object {
    private val PENDING = AtomicInteger()
  }
}

class ConnectRequest(uri: URI, info: ConnectedInfo) : RpcRequest(uri, "/connect", info)

class ReconnectRequest(uri: URI, params: ReconnectParams) : RpcRequest(uri, "/reconnect", params)

class DisconnectRequest(uri: URI, info: DisconnectedInfo) : RpcRequest(uri, "/disconnect", info)

class DisconnectRetryRequest(uri: URI, params: DisconnectParams) : RpcRequest(uri, "/disconnect/retry", params)

class RefreshRequest(uri: URI, data: RefreshData) : RpcRequest(uri, "/refresh", data)

class SendRequest(uri: URI, request: ClientRequest) : RpcRequest(uri, "/send", request)

class SendCommandRequest(uri: URI, command: Command) : RpcRequest(uri, "/command", command)

class TokenRequest(uri: URI, oneTimeToken: String) : RpcRequest(uri, "/token", mapOf("oneTimeToken" to oneTimeToken))
