package com.jetbrains.codeWithMe.model

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import kotlin.reflect.KClass

/** How a client is connected (e.g. a transport type's name). */
data class Transport(val type: String)

/** A short public name of a client or user. */
data class ClientMoniker(val value: String)

data class ConnectedInfo(
  val clientName: String, val authToken: String, val transport: Transport, val connectionClientId: String,
  val connectedClientMoniker: ClientMoniker?, val connectedUserSubject: ClientMoniker?,
)

data class DisconnectedInfo(
  val clientName: String, val authToken: String, val transport: Transport, val connectionTimeMs: Long, val disconnectReason: String,
  val connectionClientId: String, val disconnectedClientMoniker: ClientMoniker?, val disconnectedUserSubject: ClientMoniker?,
)

data class ReconnectParams(val transport: Transport, val connectionClientId: String)

data class DisconnectParams(val transport: Transport, val connectionTimeMs: Long, val disconnectReason: String, val connectionClientId: String)

data class RefreshData(val clientName: String, val authToken: String)

data class ClientRequest(val payload: String)

data class ClientResponse(var payload: String = "")

data class Command(val text: String)

data class CommandResult(var output: String = "")

data class TokenResult(var token: String = "")

/** The JSON form of the protocol's messages. */
object ProtocolJson {
  private val mapper = Mapper(ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false))

  fun mapper(): Mapper = mapper

  class Mapper(private val json: ObjectMapper) {
    fun encode(value: Any): String = json.writeValueAsString(value)

    fun <T : Any> decode(text: String, type: KClass<T>): T = json.readValue(text.ifEmpty { "{}" }, type.java)
  }
}
