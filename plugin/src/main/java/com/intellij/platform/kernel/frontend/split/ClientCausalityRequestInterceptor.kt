/*
 * Adds causality data to outgoing RPC call requests and waits on it for incoming call results.
 * interceptCallRequest runs each request through withClock, which puts the client's compressed
 * vector clock into the metadata, and then withPatchEngine, which adds the frontend's last queued
 * async request id; each step returns the request unchanged when its source is unavailable.
 * interceptCallResult reads a clock back from result metadata and suspends on it, turning a wait
 * timeout into RpcCausalityTimeout. Metadata keys and log text come from decode, which unmasks
 * entries of a string table filled by unmaskSegment during init and caches them.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext

import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.getClientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import kotlin.coroutines.coroutineContext

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * Attaches the client vector clock and patch engine state to outgoing calls
 * and waits for the clock reported back in call results.
 */
internal object ClientCausalityRequestInterceptor : RpcInterceptor {
  // Masked string table; entries are unmasked on first use by [decode].
  private val encryptedStrings: Array<String?> = arrayOfNulls(10)
  /**
   * Cache parallel to encryptedStrings, filled lazily by decode; both hold 10 slots, so any slot
   * decode computes must fall in 0..9.
   */
  private val decryptedStrings: Array<String?> = arrayOfNulls(10)

  /**
   * Must complete before any decode call, because decode reads encryptedStrings[slot] with !! and
   * fails on an unfilled slot; the second call starts at the index the first one returns.
   */
  init {
    val next = unmaskSegment("", '/'.code, 24, 0)
    unmaskSegment("", '\''.code, 98, next)
  }

  private val log: KLogger = KLoggers.logger(ClientCausalityRequestInterceptor::class)
  /**
   * Nullable serializers let a JSON null decode to null, which interceptCallResult treats as
   * having no clock.
   */
  private val clockSerializer: KSerializer<CompressedVectorClock?> = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer: KSerializer<PatchEngineSynchronizationData?> =
    PatchEngineSynchronizationData.serializer().nullable

  /**
   * Clock first, then patch engine; each step copies the request, so the two metadata entries
   * stack on one copy.
   */
  override suspend fun interceptCallRequest(request: RpcMessage.CallRequest): RpcMessage.CallRequest =
    request.withClock().withPatchEngine()

  private suspend fun RpcMessage.CallRequest.withClock(): RpcMessage.CallRequest {
    // toInt keeps only the low 32 bits of the literal, and that value is the key passed to decode.
    val stringKey = 40330511443436L.toInt()
    // An explicit opt-out in the coroutine context wins over every other check.
    if (coroutineContext[WithoutCausalityContextElement] != null) {
      return this
    }
    if (!DbContext.isBound()) {
      return this
    }
    // getClientClock needs a bound DbContext, which is why the isBound check comes first; with no
    // clock the request goes out as is.
    val clock = getClientClock(db()) ?: return this
    val json = Json.encodeToJsonElement(clockSerializer, clock.compressed())
    // Adding a pair to a map replaces any existing entry under the same key.
    return copy(meta = meta + (decode(768524454, 768533217, stringKey) to json))
  }

  private fun RpcMessage.CallRequest.withPatchEngine(): RpcMessage.CallRequest {
    val stringKey = 39426285120900L.toInt()

    val application = ApplicationManager.getApplication()
    // With no frontend session, or a disposed one, the executor is not queried at all.
    val session = application.getFrontendSessionOrNull() ?: return this
    if (session.isDisposed) return this
    val lastQueuedRequest: Long = FrontendAsyncRequestExecutor.getInstance(session).lastQueuedRequest
    // -1 is the value for which the code sends no patch engine entry.
    if (lastQueuedRequest == -1L) return this
    val data: PatchEngineSynchronizationData = PatchEngineSynchronizationData(lastQueuedRequest)
    val json: JsonElement = Json.encodeToJsonElement(
      patchEngineSerializer,
      data
    )
    return copy(meta = meta + (decode(-1514665780, -1514646453, stringKey) to json))
  }

  /**
   * Returns early when the result carries no clock entry or the entry is JSON null; otherwise the
   * caller stays suspended until clock.await() finishes.
   */
  override suspend fun interceptCallResult(displayName: String, result: RpcMessage.CallResult) {
    val stringKey = 86851340241317L.toInt()
    val json = result.meta[decode(-1488409366, 1488393091, stringKey)] ?: return
    val clock = Json.decodeFromJsonElement(clockSerializer, json) ?: return
    log.trace {
      "${decode(-1488409365, -1488400011, stringKey)}${coroutineContext[Transactor]}${decode(-1488409368, -1488405651, stringKey)}$clock"
    }
    try {
      clock.await()
    }
    catch (e: TimedOutWaitingForClockException) {
      log.warn(e) { "$displayName${decode(-1488409367, -1488413905, stringKey)}" }
      // The timeout is logged with the call's display name and then rethrown as
      // RpcCausalityTimeout, keeping the original exception as its cause.
      throw RpcCausalityTimeout(decode(-1488409370, -1488410272, stringKey), e)
    }
  }

  // Splits a segment into length-prefixed chunks and unmasks each with the segment key.
  private fun unmaskSegment(data: String, firstLength: Int, key: Int, start: Int): Int {
    // Chunk format: the first chunk's length is firstLength; every later chunk is preceded by one
    // char whose code is its length. For example, with firstLength 3, chars 0..2 form a chunk,
    // char 3 gives the next length n, and chars 4..3+n follow. Returns the next free index so a
    // later call can continue the table.
    var index = start
    var length = firstLength
    var offset = 0
    while (true) {
      val chars = data.substring(offset, offset + length).toCharArray()
      for (j in chars.indices) {
        val mask = when (j % 7) {
          0 -> 118
          1 -> 37
          2 -> 53
          3 -> 111
          4 -> 66
          5 -> 118
          else -> 114
        }
        chars[j] = (chars[j].code xor (key xor mask)).toChar()
      }
      encryptedStrings[index++] = String(chars).intern()
      offset += length
      if (offset >= data.length) return index
      // The length char itself is skipped by the following offset++, so it is never unmasked or
      // stored.
      length = data[offset].code
      offset++
    }
  }

  private fun decode(index: Int, seed: Int, key: Int): String {
    // The slot is 16 bits wide, and the cache check means each slot is unmasked at most once.
    val slot = (index xor key xor 0x254b) and 0xffff
    decryptedStrings[slot]?.let { return it }
    val chars = encryptedStrings[slot]!!.toCharArray()
    val substitution = intArrayOf(
      29, 193, 244, 24, 192, 144, 70, 210, 68, 137,
      145, 235, 94, 227, 43, 39, 213, 163, 23, 102,
      162, 119, 97, 105, 212, 149, 197, 223, 11, 183,
      205, 14, 135, 165, 115, 133, 142, 221, 148, 54,
      226, 154, 91, 49, 222, 253, 251, 233, 237, 219,
      180, 203, 211, 129, 224, 111, 103, 214, 112, 240,
      51, 77, 71, 108, 230, 159, 31, 35, 254, 18,
      191, 82, 198, 200, 80, 63, 85, 30, 74, 166,
      241, 27, 38, 16, 20, 106, 42, 234, 3, 2,
      172, 95, 113, 33, 201, 228, 186, 37, 121, 90,
      139, 209, 69, 207, 67, 238, 118, 202, 10, 6,
      130, 61, 177, 196, 239, 126, 21, 28, 75, 64,
      125, 182, 158, 187, 81, 189, 120, 15, 143, 156,
      150, 59, 188, 76, 136, 88, 109, 110, 138, 26,
      199, 206, 84, 92, 168, 140, 217, 132, 232, 117,
      229, 56, 101, 216, 160, 41, 124, 72, 107, 170,
      116, 93, 62, 220, 184, 87, 204, 122, 34, 215,
      4, 100, 123, 58, 246, 174, 50, 218, 178, 0,
      181, 225, 12, 185, 231, 86, 65, 114, 8, 96,
      164, 249, 208, 66, 5, 141, 175, 157, 151, 127,
      98, 9, 44, 104, 36, 19, 171, 250, 83, 247,
      252, 255, 46, 152, 73, 53, 248, 25, 48, 134,
      1, 131, 57, 22, 52, 47, 32, 179, 176, 7,
      13, 99, 146, 243, 236, 195, 40, 173, 79, 167,
      245, 169, 78, 194, 242, 155, 161, 17, 190, 147,
      45, 89, 128, 60, 153, 55
    )
    // The first char's low byte selects a shift from the table, and that shift is subtracted from
    // both starting keys.
    val shift = substitution[chars[0].code and 0xff]
    val mixed = seed xor key
    // Example: if the low byte of mixed is 10 and shift is 30, evenKey becomes -20 and then 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // Rotates the 8-bit key right by 3 and XORs in the char just produced, so even positions
        // form one chained stream and odd positions another; a key of 1 rotates to 32.
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interning lets repeated decodes of one slot return the same String instance.
    decryptedStrings[slot] = String(chars).intern()
    return decryptedStrings[slot]!!
  }
}
