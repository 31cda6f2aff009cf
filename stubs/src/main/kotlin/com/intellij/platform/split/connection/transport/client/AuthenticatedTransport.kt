// Stand-in for the host IDE: a transport whose client has proved who it is.
package com.intellij.platform.split.connection.transport.client

import com.intellij.platform.split.connection.transport.ClientTransport

interface AuthenticatedTransport : ClientTransport {
  interface Client {
    fun getIdentity(): Any?
  }

  fun getClient(): Client?
}
