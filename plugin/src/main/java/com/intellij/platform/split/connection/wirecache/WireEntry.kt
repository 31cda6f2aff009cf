package com.intellij.platform.split.connection.wirecache

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.session.ConnectionInfo
import com.jetbrains.rd.util.lifetime.Lifetime

/** A cached wire: its [entry] and when it was last touched (epoch milliseconds; null when not tracked). */
class WireEntry(val entry: WireState) {
  @Volatile
  var esLastTouched: Long? = null
}

/** The live state of a wire: the session it serves and the channel it runs on. */
interface WireState {
  val session: WireSession
  val channel: WireChannel

  /** Ends the wire; [removed] is the entry the cache dropped for it, if any. */
  suspend fun disconnect(removed: WireEntry?)
}

interface WireSession {
  val connectionInfo: ConnectionInfo?
  val name: String
  val displayName: String
  val clientId: ClientId
  /** Bytes the session has yet to send. */
  val esSize: Long
}

interface WireChannel {
  val lifetime: Lifetime
}

/** The log of the wire cache. */
internal object ConnectionState {
  private val log = Logger.getInstance("#com.intellij.platform.split.connection.wirecache")

  fun logger(): Logger = log
}
