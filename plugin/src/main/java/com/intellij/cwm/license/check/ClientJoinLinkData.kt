package com.intellij.cwm.license.check

import com.intellij.cwm.backend.listener.ClientSessionListener

/** A join link's data for a session whose guests are reported to a listener (e.g. a lobby's rpc endpoint). */
class ClientJoinLinkData(val link: String, private val listenerProvider: ListenerProvider?) {
  fun interface ListenerProvider {
    fun getListener(): ClientSessionListener?
  }

  fun getListenerProvider(): ListenerProvider? = listenerProvider
}
