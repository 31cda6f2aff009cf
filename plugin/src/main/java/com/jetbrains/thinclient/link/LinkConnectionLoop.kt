package com.jetbrains.thinclient.link

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.thinclient.connection.ConnectionSettings
import com.jetbrains.thinclient.session.coroutines.SessionConnector
import java.net.URI
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/** A request to the link loop: open a link, or drop the current connection. */
sealed interface LinkRequest

/** Who connects and to which link. */
data class ConnectionFlowArguments(val user: String, val link: URI)

// Follows the links the thin client is asked to open, one connection at a time, until terminated.
internal class LinkConnectionLoop(private val userName: String, private val scope: CoroutineScope) {
  object Disconnect : LinkRequest

  class NewConnection(val url: URI) : LinkRequest

  /** A running connection: the settings it follows and its job. */
  class ConnectionProcess(val urlFlow: MutableStateFlow<ConnectionSettings>, val job: Job?)

  fun getUserName(): String = userName

  fun terminate() = scope.cancel()

  suspend fun run(requests: Flow<LinkRequest>) {
    requests.collect(ConnectionTrackerCollector(Ref.ObjectRef(), Ref.ObjectRef(), this, scope))
  }

  companion object {
    val logger: Logger = Logger.getInstance(LinkConnectionLoop::class.java)
  }
}

/** Runs [step] and keeps its connection following [settings]. */
internal suspend fun trackConnection(loop: LinkConnectionLoop, settings: MutableStateFlow<ConnectionSettings>, step: SessionConnector): Nothing {
  step.execute()
  step.connect(settings, loop.getUserName())
}

/** How the link being followed came in: its scheme, or none yet. */
fun getRemDevLinkFlowType(): String? = lastLinkScheme

@Volatile
internal var lastLinkScheme: String? = null
