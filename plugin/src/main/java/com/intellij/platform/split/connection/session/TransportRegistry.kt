package com.intellij.platform.split.connection.session

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.TransportType
import com.jetbrains.rd.util.lifetime.Lifetime

/** Makes a transport of its [type]. */
interface TransportCreator {
  val name: String
  val type: TransportType

  /** The connected transport, or null when it could not connect; [connectionId] names the attempt. */
  suspend fun connect(connectionId: String): ConnectionInfo?
}

/** The transport creators known to a connection, and the race between them. */
interface TransportRegistry {
  val getCreators: List<TransportCreator>
  fun addCreator(creator: TransportCreator)
  fun addCreators(creators: List<TransportCreator>)
  fun findCreators(transportType: TransportType): List<TransportCreator>
  suspend fun connect(lifetime: Lifetime): ConnectionInfo?
}

/** The log of the transport sessions. */
internal val logger: Logger = Logger.getInstance("#com.intellij.platform.split.connection.session")

/** A transport creator that connects within a lifetime: the target of one [ConnectionSessionJob]. */
interface ConnectionTarget : TransportCreator {
  suspend fun connect(lifetime: Lifetime): ConnectionInfo?
}
