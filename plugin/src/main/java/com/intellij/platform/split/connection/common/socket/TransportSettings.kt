package com.intellij.platform.split.connection.common.socket

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** Where the transports' work runs: one scope for all of them. */
class TransportSettings private constructor() {
  val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  companion object {
    private val instance = TransportSettings()

    fun getInstance(): TransportSettings = instance

    /** The context a transport attempt is launched in. */
    fun launchContext(): CoroutineContext = Dispatchers.IO
  }
}
