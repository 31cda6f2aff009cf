// Small working replacement for the outside rpc endpoint that a proxy client reports to (the real server
// can't be had). It listens on the loopback address only and answers from what it receives: it keeps the
// connected clients' sessions, hands out session tokens for one-time tokens, echoes requests and commands,
// and answers 404 for an unknown path or a session it doesn't know.
package fleet.rpc.server

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class LoopbackRpcServer : AutoCloseable {
  private val json = ObjectMapper()
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

  /** Client name → its auth token, while connected. */
  val sessions: MutableMap<String, String> = ConcurrentHashMap()

  /** Connection client ids seen connecting, for reconnects. */
  private val connections = ConcurrentHashMap.newKeySet<String>()

  /** Session tokens handed out. */
  val tokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

  val uri: String get() = "http://${server.address.address.hostAddress}:${server.address.port}"

  init {
    server.createContext("/") { exchange -> exchange.use { answer(it) } }
    server.start()
  }

  private fun answer(exchange: HttpExchange) {
    val body = exchange.requestBody.readAllBytes().decodeToString().ifEmpty { "{}" }
    val request = json.readTree(body)
    val known = sessions[request.text("clientName")] == request.text("authToken")
    val reply: Any? = when (exchange.requestURI.path) {
      "/connect" -> { sessions[request.text("clientName")] = request.text("authToken"); connections += request.text("connectionClientId"); emptyMap<String, Any>() }
      "/reconnect" -> if (request.text("connectionClientId") in connections) emptyMap<String, Any>() else null
      "/disconnect" -> if (known && sessions.remove(request.text("clientName")) != null) emptyMap<String, Any>() else null
      "/disconnect/retry" -> if (connections.remove(request.text("connectionClientId"))) emptyMap<String, Any>() else null
      "/refresh" -> if (known) emptyMap<String, Any>() else null
      "/send" -> mapOf("payload" to request.text("payload"))
      "/command" -> mapOf("output" to request.text("text"))
      "/token" -> if (request.text("oneTimeToken").isNotEmpty()) mapOf("token" to UUID.randomUUID().toString().also { tokens += it }) else null
      else -> null
    }
    val bytes = (if (reply == null) "no such session or path" else json.writeValueAsString(reply)).toByteArray()
    exchange.sendResponseHeaders(if (reply == null) 404 else 200, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  private fun JsonNode.text(field: String): String = get(field)?.asText() ?: ""

  override fun close() = server.stop(0)
}
