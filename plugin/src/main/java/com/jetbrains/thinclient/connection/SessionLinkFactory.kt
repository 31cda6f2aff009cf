package com.jetbrains.thinclient.connection

import com.intellij.platform.split.connection.F.z.I.SessionLink
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connection.exceptions.ConnectionException
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.Socket

// Opens links to a backend: first checks that the endpoint takes connections, then the link is opened on demand.
object SessionLinkFactory {
  private const val CONNECT_TIMEOUT_MS = 10_000

  class PendingLink(private val lifetime: Lifetime, private val endpoint: ServerEndpoint, private val proxy: Proxy?) {
    fun z(): SessionLink = SessionLink.open(lifetime, endpoint.uri, proxy)
  }

  fun create(lifetime: Lifetime, endpoint: ServerEndpoint, proxy: Proxy?): PendingLink {
    val host = endpoint.uri.host ?: throw ConnectionException("${endpoint.uri}: no host")
    try {
      Socket(proxy ?: Proxy.NO_PROXY).use { it.connect(InetSocketAddress(host, endpoint.uri.port), CONNECT_TIMEOUT_MS) }
    } catch (e: IOException) {
      throw ConnectionException("${endpoint.uri}: ${e.message}")
    }
    return PendingLink(lifetime, endpoint, proxy)
  }
}
