package com.intellij.cwm.backend.listener

import com.intellij.cwm.rpc.RpcClientApi
import com.jetbrains.codeWithMe.model.Transport

/** Told when a guest connects and disconnects. */
interface ClientSessionListener {
  fun onClientConnected(transport: String, clientAnonymizedInstallId: String, connectedClientMoniker: String?, connectedUserSubject: String?)

  fun onClientDisconnected(transport: String, connectionTimeMs: Long, disconnectReason: String, clientAnonymizedInstallId: String,
                           disconnectedClientMoniker: String?, disconnectedUserSubject: String?)
}

/** Reports guests' connections to an rpc endpoint through [client]. */
class RpcClientSessionListener(private val client: RpcClientApi) : ClientSessionListener {
  override fun onClientConnected(transport: String, clientAnonymizedInstallId: String, connectedClientMoniker: String?, connectedUserSubject: String?) =
    client.onConnected(Transport(transport), clientAnonymizedInstallId, connectedClientMoniker, connectedUserSubject)

  override fun onClientDisconnected(transport: String, connectionTimeMs: Long, disconnectReason: String, clientAnonymizedInstallId: String,
                                    disconnectedClientMoniker: String?, disconnectedUserSubject: String?) =
    client.onDisconnected(Transport(transport), connectionTimeMs, disconnectReason, clientAnonymizedInstallId, disconnectedClientMoniker, disconnectedUserSubject)
}
