package com.intellij.cwm.rpc

import com.jetbrains.codeWithMe.model.ClientRequest
import com.jetbrains.codeWithMe.model.ClientResponse
import com.jetbrains.codeWithMe.model.Command
import com.jetbrains.codeWithMe.model.CommandResult
import com.jetbrains.codeWithMe.model.TokenResult
import com.jetbrains.codeWithMe.model.Transport
import java.net.URI

/** What a client tells its rpc endpoint and asks of it. */
interface RpcClientApi {
  val uri: URI

  fun onConnected(transport: Transport, connectionClientId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  fun onDisconnected(transport: Transport, connectionTimeMs: Long, disconnectReason: String, connectionClientId: String,
                     disconnectedClientMoniker: String?, disconnectedUserSubject: String?)

  fun sendRequest(request: ClientRequest): ClientResponse

  fun sendCommand(request: Command): CommandResult

  fun refreshSession()

  fun exchangeToken(oneTimeToken: String): TokenResult
}
