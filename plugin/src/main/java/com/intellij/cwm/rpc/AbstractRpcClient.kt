package com.intellij.cwm.rpc

import com.intellij.openapi.diagnostic.Logger
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

/** Where a client's rpc endpoint is. */
open class ClientConfig(val uri: String)

/** A configuration that names its client and holds its token. */
interface ConnectionSettings {
  val clientName: String
  val authToken: String
}

/** A configuration under which one-time tokens may be exchanged. */
interface TokenProvider

/** An answer without content. */
class EmptyResponse

class NotFoundException(message: String, cause: Throwable) : Exception(message, cause)

/** A client of an rpc endpoint over HTTP: each call posts its body and decodes the answer; an error status is thrown. */
abstract class AbstractRpcClient(private val config: ClientConfig) {
  protected fun <T : Any> execute(
    url: String, path: String, method: String, body: String, headers: Map<String, String>,
    handler: (String, KClass<T>) -> T, expects: KClass<T>, pendingInvocations: AtomicInteger,
  ): Pair<T, Int> {
    pendingInvocations.incrementAndGet()
    try {
      val request = HttpRequest.newBuilder(URI(url + path)).method(method, HttpRequest.BodyPublishers.ofString(body))
      headers.forEach { (name, value) -> request.header(name, value) }
      val response = http.send(request.build(), HttpResponse.BodyHandlers.ofString())
      if (response.statusCode() >= 400) throw ErrorHttpResponseException(response.statusCode(), response.body())
      return handler(response.body(), expects) to response.statusCode()
    }
    finally {
      pendingInvocations.decrementAndGet()
    }
  }

  companion object {
    @JvmStatic
    protected val LOG: Logger = Logger.getInstance(AbstractRpcClient::class.java)
    private val http: HttpClient = HttpClient.newHttpClient()
  }
}

/** A lobby's rpc endpoint at [uri], told about this host's guests under [clientName] (its token: the cwm.lobby.auth.token setting). */
class LobbyClientConfig(uri: String, override val clientName: String) : ClientConfig(uri), ConnectionSettings, TokenProvider {
  override val authToken: String get() = System.getProperty("cwm.lobby.auth.token") ?: ""
}
