/*
 * Forwards a remote client's lifecycle events, requests, commands, session refreshes and token
 * exchanges to an endpoint through the `execute` call inherited from `AbstractRpcClient`. Each
 * public method wraps its payload in a request object aimed at `uri`, and most of them go through
 * `send`, which turns an HTTP 404 into `NotFoundException`. Connect and disconnect notices fall
 * back to a lighter retry request when the first call fails with `IOException`. Messages for
 * checks and logs come from `decodeString`, which reads tables that the companion's `init` fills
 * once and caches each result on first use.
 */
package com.intellij.cwm.rpc

import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException
import com.intellij.cwm.client.rpc.requests.ConnectRequest
import com.intellij.cwm.client.rpc.requests.DisconnectRequest
import com.intellij.cwm.client.rpc.requests.DisconnectRetryRequest
import com.intellij.cwm.client.rpc.requests.ReconnectRequest
import com.intellij.cwm.client.rpc.requests.RefreshRequest
import com.intellij.cwm.client.rpc.requests.RpcRequest
import com.intellij.cwm.client.rpc.requests.SendCommandRequest
import com.intellij.cwm.client.rpc.requests.SendRequest
import com.intellij.cwm.client.rpc.requests.TokenRequest
import com.jetbrains.codeWithMe.model.ClientMoniker
import com.jetbrains.codeWithMe.model.ClientRequest
import com.jetbrains.codeWithMe.model.ClientResponse
import com.jetbrains.codeWithMe.model.Command
import com.jetbrains.codeWithMe.model.CommandResult
import com.jetbrains.codeWithMe.model.ConnectedInfo
import com.jetbrains.codeWithMe.model.DisconnectParams
import com.jetbrains.codeWithMe.model.DisconnectedInfo
import com.jetbrains.codeWithMe.model.ProtocolJson
import com.jetbrains.codeWithMe.model.ReconnectParams
import com.jetbrains.codeWithMe.model.RefreshData
import com.jetbrains.codeWithMe.model.TokenResult
import com.jetbrains.codeWithMe.model.Transport

import java.io.IOException
import java.net.URI
import java.net.URISyntaxException

class ProxyRpcClient(private val config: ClientConfig) : AbstractRpcClient(config), RpcClientApi {

  /**
   * Parsed again from `config.uri` on every access, so a malformed value surfaces as
   * `URISyntaxException` at each call rather than at construction.
   */
  override val uri: URI
    @Throws(URISyntaxException::class)
    get() = URI(config.uri)

  override fun onConnected(
    transport: Transport,
    connectionClientId: String,
    connectedClientMoniker: String?,
    connectedUserSubject: String?
  ) {
    // `toInt()` keeps only the low 32 bits of this constant, and that is the `key` passed to every
    // `decodeString` call in this method.
    val stringKey = 117154669792769L
    // Throws `IllegalArgumentException` for any other config type; passing it smart-casts
    // `config`, which the request below needs for `clientName` and `authToken`.
    require(config is ConnectionSettings) { decodeString(846843270 + 24739, 846843270 + 19815, stringKey.toInt()) }
    try {
      // A null moniker or subject stays null through `let` instead of being wrapped in
      // `ClientMoniker`.
      send<EmptyResponse>(
        ConnectRequest(
          uri,
          ConnectedInfo(
            config.clientName,
            config.authToken,
            transport,
            connectionClientId,
            connectedClientMoniker?.let(::ClientMoniker),
            connectedUserSubject?.let(::ClientMoniker)
          )
        )
      )
    } catch (e: IOException) {
      LOG.info(decodeString(846843270 + 24744, -846843270 - 30990, stringKey.toInt()), e)
      // The retry carries only the transport and client id, without client name or token. It calls
      // `execute` directly, so a 404 here is not converted, and a failure escapes this method
      // because the `Throwable` clause below covers only the `try` block.
      val retryRequest = ReconnectRequest(
        uri,
        ReconnectParams(transport, connectionClientId)
      )
      execute(
        url = retryRequest.target.url,
        path = retryRequest.path,
        method = retryRequest.method,
        body = retryRequest.body,
        headers = retryRequest.headers,
        handler = ProtocolJson.mapper()::decode,
        expects = EmptyResponse::class,
        pendingInvocations = retryRequest.pending
      )
    } catch (e: Throwable) {
      // Any other failure of the first call, including `NotFoundException` from `send`, is logged
      // and not rethrown, so the caller never sees it.
      LOG.warn(decodeString(846843270 + 24745, 846843270 + 44166, stringKey.toInt()), e)
    }
  }

  override fun onDisconnected(
    transport: Transport,
    connectionTimeMs: Long,
    disconnectReason: String,
    connectionClientId: String,
    disconnectedClientMoniker: String?,
    disconnectedUserSubject: String?
  ) {
    val stringKey = 50252835638833L
    // Same type check as in `onConnected`; `DisconnectedInfo` needs `clientName` and `authToken`
    // from `ConnectionSettings`.
    require(config is ConnectionSettings) { decodeString(1718327700 - 43905, -1718327700 + 56478, stringKey.toInt()) }
    try {
      send<EmptyResponse>(
        DisconnectRequest(
          uri,
          DisconnectedInfo(
            config.clientName,
            config.authToken,
            transport,
            connectionTimeMs,
            disconnectReason,
            connectionClientId,
            disconnectedClientMoniker?.let(::ClientMoniker),
            disconnectedUserSubject?.let(::ClientMoniker)
          )
        )
      )
    } catch (e: IOException) {
      LOG.info(decodeString(1718327700 - 43908, -1718327700 + 55662, stringKey.toInt()), e)
      // Retry with the timing and reason but no credentials; it follows the same rules as the
      // reconnect retry above.
      val retryRequest = DisconnectRetryRequest(
        uri,
        DisconnectParams(transport, connectionTimeMs, disconnectReason, connectionClientId)
      )
      execute(
        url = retryRequest.target.url,
        path = retryRequest.path,
        method = retryRequest.method,
        body = retryRequest.body,
        headers = retryRequest.headers,
        handler = ProtocolJson.mapper()::decode,
        expects = EmptyResponse::class,
        pendingInvocations = retryRequest.pending
      )
    } catch (e: Throwable) {
      LOG.warn(decodeString(1718327700 - 43907, -1718327700 + 58473, stringKey.toInt()), e)
    }
  }

  override fun sendRequest(request: ClientRequest): ClientResponse {
    // `TResp` is inferred from the declared return type here, so the JSON is decoded as
    // `ClientResponse`.
    return send(
      SendRequest(uri, request)
    )
  }

  override fun sendCommand(request: Command): CommandResult {
    return send(
      SendCommandRequest(uri, request)
    )
  }

  /**
   * Unlike the connect and disconnect notices, a failure here is neither retried nor caught and
   * reaches the caller.
   */
  override fun refreshSession() {
    val stringKey = 116984632430517L
    require(config is ConnectionSettings) { decodeString(-1686739830 - 29939, 1686739830 + 42776, stringKey.toInt()) }
    send<EmptyResponse>(
      RefreshRequest(
        uri,
        RefreshData(config.clientName, config.authToken)
      )
    )
  }

  override fun exchangeToken(oneTimeToken: String): TokenResult {
    val stringKey = 85034941187572L
    // This path needs `TokenProvider` rather than `ConnectionSettings`.
    require(config is TokenProvider) { decodeString(-1116323190 + 25414, -1116323190 + 16085, stringKey.toInt()) }
    val request = TokenRequest(uri, oneTimeToken)
    // Calls `execute` directly rather than `send`, so a 404 comes out as
    // `ErrorHttpResponseException`. Only the first component of the result, the decoded body, is
    // returned.
    return execute(
      url = request.target.url,
      path = request.path,
      method = request.method,
      body = request.body,
      headers = request.headers,
      handler = ProtocolJson.mapper()::decode,
      expects = TokenResult::class,
      pendingInvocations = request.pending
    ).first
  }

  /**
   * Inline so that `TResp` is reified and `TResp::class` can tell the JSON decoder which type to
   * build.
   */
  private inline fun <reified TResp: Any> send(request: RpcRequest): TResp {
    try {
      return execute(
        url = request.target.url,
        path = request.path,
        method = request.method,
        body = request.body,
        headers = request.headers,
        handler = ProtocolJson.mapper()::decode,
        expects = TResp::class,
        pendingInvocations = request.pending
      ).first
    } catch (e: ErrorHttpResponseException) {
      // Only 404 is mapped; every other error response is rethrown unchanged.
      if (e.responseCode == 404) {
        throw NotFoundException(e.presentableMessage, e)
      }
      throw e
    }
  }

  companion object {
    /**
     * Cycled by character position modulo 7 and combined with the current blob's mask in `init`.
     */
    private val CHUNK_MASKS = intArrayOf(25, 31, 69, 83, 19, 109, 77)

    /**
     * 256 entries, indexed in `decodeString` by the low byte of an encoded string's first
     * character.
     */
    private val SEED_TABLE = intArrayOf(
      165, 195, 133, 191, 213, 253, 215, 91, 160, 28, 169, 122, 116, 43, 136, 196,
      216, 204, 49, 168, 172, 229, 110, 236, 237, 255, 251, 149, 164, 218, 161, 24,
      126, 242, 79, 173, 123, 78, 46, 151, 10, 182, 104, 202, 175, 82, 200, 52,
      147, 223, 25, 245, 0, 206, 4, 68, 29, 107, 76, 63, 252, 219, 105, 144,
      3, 190, 57, 246, 26, 92, 13, 65, 23, 19, 14, 38, 55, 221, 209, 167,
      120, 233, 125, 89, 240, 177, 214, 41, 180, 98, 217, 51, 11, 166, 139, 88,
      247, 239, 114, 156, 97, 198, 157, 244, 155, 31, 85, 230, 62, 134, 210, 208,
      111, 141, 27, 152, 130, 159, 77, 129, 93, 171, 135, 176, 42, 109, 101, 185,
      154, 241, 74, 44, 54, 201, 36, 211, 60, 249, 137, 181, 207, 61, 94, 50,
      203, 179, 231, 248, 48, 188, 81, 59, 37, 205, 102, 17, 142, 194, 115, 99,
      20, 158, 100, 132, 220, 238, 87, 35, 192, 73, 234, 131, 8, 243, 119, 117,
      153, 121, 138, 232, 45, 18, 5, 96, 103, 16, 186, 34, 2, 170, 128, 106,
      254, 183, 199, 95, 53, 127, 90, 6, 113, 15, 72, 47, 69, 226, 7, 86,
      197, 83, 21, 30, 143, 140, 71, 64, 56, 178, 235, 118, 224, 222, 184, 12,
      227, 150, 84, 1, 225, 189, 67, 187, 145, 9, 75, 212, 39, 58, 80, 112,
      22, 148, 40, 228, 162, 124, 32, 146, 108, 33, 250, 163, 174, 193, 66, 70
    )

    /**
     * Both arrays have 17 slots. The `decodeString` index selects the same entry in each, and
     * `decodedStrings` starts empty and fills lazily.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    // Splits the two length-prefixed blobs into chunks and unmasks each one.
    init {
      // Each chunk after the first in a blob is preceded by one character holding its length. The
      // first length is set directly: 13 for the first blob and 54 for the second.
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 13
      var index = -1
      var mask = 10
      var lastBlob = false
      while (true) {
        // Steps past the length character, or from -1 to 0 at a blob's start.
        index++
        val chars = blob.substring(index, index + chunkLength).toCharArray()
        var position = 0
        do {
          // Each character is xored with `mask` xor a table entry; with mask 10, position 9 uses
          // `CHUNK_MASKS[2]` = 69, so it is xored with 79.
          chars[position] = (chars[position].code xor (mask xor CHUNK_MASKS[position % 7])).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        // `index` now points at the next chunk's length character, if any remains in this blob.
        index += chunkLength
        if (index < blobLength) {
          chunkLength = blob[index].code
          continue
        }
        if (lastBlob) {
          break
        }
        // Switches to the second blob with its own mask and first length; `lastBlob` makes the
        // loop stop after that blob's last chunk.
        blob = ""
        blobLength = blob.length
        chunkLength = 54
        index = -1
        mask = 44
        lastBlob = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(17)
    }

    // Decodes an encoded string constant by its keys and caches the result.
    private fun decodeString(selector: Int, seedKey: Int, key: Int): String {
      // The keys must xor down to a slot from 0 to 16, or the array access throws.
      val index = (selector xor key xor 0x202b) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val seed = SEED_TABLE[chars[0].code and 0xff]
        val mixed = seedKey xor key
        // Both running keys start from a byte of `seedKey` xor `key` minus the table seed, wrapped
        // into 0..255. For example, a byte of 10 with seed 30 gives -20, then 236.
        var even = (mixed and 0xff) - seed
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - seed
        if (odd < 0) {
          odd += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor even).toChar()
            // Rotates the key right by three bits within a byte (200 becomes 25), then mixes in
            // the character just produced. Each output therefore depends on the previous character
            // of the same parity, so characters must be processed in order.
            even = (((even ushr 3) or (even shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[position].code) and 0xff
          }
        }
        // Cached, so later calls with the same keys skip the work.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
