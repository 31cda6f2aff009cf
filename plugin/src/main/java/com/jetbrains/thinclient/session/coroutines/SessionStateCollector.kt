/*
 * Builds a session from the endpoint flow within the given lifetime and scope, stores its endpoint
 * URI on the connector, then passes it to the shared host connector.
 */
package com.jetbrains.thinclient.session.coroutines

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.connection.ConnectionFactory
import com.jetbrains.thinclient.connection.HostConnector
import com.jetbrains.thinclient.connection.Requests
import com.jetbrains.thinclient.connection.ServerEndpoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class SessionStateCollector(
  private val lifetime: Lifetime,
  private val flow: StateFlow<ServerEndpoint?>,
  private val connector: SessionConnector
) {
  // Never returns normally: the host connector keeps running until cancelled.
  suspend fun collect(scope: CoroutineScope): Nothing {

    val session = ConnectionFactory.create(lifetime, scope, flow)

    // Must come before connect, whose call never completes normally, so nothing after it would
    // run.
    connector.fingerprint = session.endpoint.uri

    HostConnector.instance.connect(session) { Requests.resolver.lookup(session) }
  }
}
