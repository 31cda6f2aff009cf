/*
 * Routes queries arriving from a browser to registered handlers and turns the first accepting
 * handler's answer into the response returned to the caller. Handlers sit in an ordered list, and
 * handleQuery offers each query to them in turn. A handler that accepts a query gets a new
 * callback, which is kept in a shared per-handler map, guarded by a lock, until the wait on it
 * ends. removeHandler and cancelPending cancel callbacks in that map, and handleQuery reacts to
 * the resulting exception. Log text is decoded on demand by the companion's decrypt and cached per
 * slot.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.browser.ConfigurableCefMessageRouter
import org.cef.handler.CefMessageRouterHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList

private val LOG: Logger = Logger.getInstance(BackendCefMessageRouter::class.java)

/**
 * The config is only passed to the superclass; dispose does nothing, so pending queries are not
 * cancelled on disposal.
 */
class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : ConfigurableCefMessageRouter(config) {
  // Copy-on-write lets handleQuery iterate a snapshot while handlers are added or removed
  // concurrently.
  private val handlers: CopyOnWriteArrayList<CefMessageRouterHandler> = CopyOnWriteArrayList()
  // Every read and write of this map happens inside synchronized(pendingQueries).
  private val pendingQueries: MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback> = MultiMap()

  override fun dispose() = Unit

  // With first set, the handler is inserted at index 0, so it is offered queries before all
  // earlier ones; duplicates are accepted and the result is always true.
  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    if (!first) {
      handlers.add(handler)
    } else {
      handlers.add(0, handler)
    }
    return true
  }

  // Pending queries of a removed handler are canceled.
  override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    // The list's remove drops only the first occurrence, so a handler added twice stays registered
    // once.
    val removed = handlers.remove(handler)
    // Callbacks are only cancelled here, not removed; handleQuery's finally block removes each one
    // when its wait ends.
    if (removed) {
      synchronized(pendingQueries) {
        pendingQueries.get(handler).forEach {
          it.cancel(decrypt(-883780614, -883764945, 87235964526680L.toInt()))
        }
      }
    }
    return removed
  }

  /**
   * Cancels pending queries with the given [browser] [handler].
   *
   * If both [browser] and [handler] are nulls all pending queries are canceled.
   */
  override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    synchronized(pendingQueries) {
      pendingQueries.entrySet().forEach {
        // A null handler matches every entry, while a non-null one skips all entries keyed by
        // other handlers.
        if (it.key != handler && handler != null) return@forEach
        // A null browser matches every callback, so cancelPending(null, null) cancels everything
        // pending.
        it.value.forEach pendingEach@{ callback ->
          if (browser == null || browser == callback.browser) {
            callback.cancel(decrypt(-163905397, 163883770, 15526470677292L.toInt()))
          }
        }
      }
    }
  }

  // Handlers are tried in list order and the first whose onQuery returns true owns the query; if
  // none accepts, the result is a failure with code -1 and a null message.
  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
    log(browser, query) {
      decrypt(582017629, 581992453, 21379765178871L.toInt()) + query.persistent +
      decrypt(582017626, 582003121, 21379765178871L.toInt()) + query.request
    }
    val rdCefFrame = query.frame
    val frame = rdCefFrame.fromModel()
    for (handler in handlers) {
      // A new callback is made for each handler tried, so a rejected handler's callback is never
      // registered or awaited.
      val callback = CompletableCefQueryCallback(browser)
      if (handler.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)) {
        log(browser, query) {
          decrypt(-1155880892, -1155869159, 131178047036392L.toInt()) + handler
        }
        // The callback is registered before awaiting so removeHandler or cancelPending can find
        // and cancel it during the wait.
        synchronized(pendingQueries) {
          pendingQueries.putValue(handler, callback)
        }
        val result = try {
          callback.await()
        }
        catch (e: CancellationException) {
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) {
            decrypt(618826862, 618850355, 70544219013057L.toInt())
          }
          throw e
        }
        catch (e: OurCancellationException) {
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) {
            decrypt(547657013, 547673714, 21006137386651L.toInt()) + e.message
          }
          // Unlike the case above, this cancellation becomes a normal failure response carrying
          // the exception message; the finally block still runs first.
          return RdCefQueryFailure(-1, e.message)
        }
        finally {
          synchronized(pendingQueries) {
            pendingQueries.remove(handler, callback)
          }
        }
        log(browser, query) {
          decrypt(-560655834, -560660034, 6971292574103L.toInt()) + result
        }
        return result
      }
    }
    log(browser, query) {
      decrypt(-800447224, -800429409, 71146933704376L.toInt())
    }
    return RdCefQueryFailure(-1, null)
  }

  // The message lambda is only invoked when debug logging is on, so the string building in callers
  // costs nothing otherwise.
  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
    val logger = LOG
    if (!logger.isDebugEnabled) return

    logger.debug(
      decrypt(-1632157516, 1632170121, 83182263776029L.toInt()) + browser.identifier +
      decrypt(-1632157515, -1632170602, 83182263776029L.toInt()) + query.queryId +
      decrypt(-1632157514, 1632166849, 83182263776029L.toInt()) + messageProvider.invoke()
    )
  }

  companion object {
    /**
     * Indexed by slot; decryptedStrings caches each slot's decoded text so decoding happens once
     * per slot.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Per-string key offsets, indexed by the low byte of the first encoded char.
    private val KEY_TABLE = intArrayOf(
      104, 113, 33, 194, 83, 231, 93, 2, 34, 77, 138, 99, 91, 105, 90, 127,
      234, 183, 32, 168, 224, 132, 81, 166, 218, 208, 30, 181, 136, 31, 165, 201,
      119, 244, 241, 4, 129, 125, 141, 182, 0, 102, 54, 116, 175, 53, 142, 220,
      52, 210, 162, 188, 172, 68, 184, 143, 185, 72, 12, 118, 51, 145, 109, 212,
      39, 207, 60, 128, 150, 189, 211, 250, 69, 92, 239, 149, 170, 85, 73, 82,
      249, 95, 167, 213, 196, 199, 248, 18, 17, 74, 236, 47, 123, 173, 221, 65,
      40, 107, 8, 10, 153, 110, 63, 22, 252, 197, 61, 146, 26, 67, 21, 46,
      206, 100, 29, 97, 225, 230, 144, 245, 13, 214, 254, 179, 229, 233, 157, 154,
      106, 1, 5, 255, 62, 135, 43, 178, 59, 121, 16, 115, 223, 57, 131, 227,
      200, 66, 238, 156, 76, 25, 120, 38, 126, 41, 70, 112, 44, 253, 124, 137,
      243, 209, 55, 148, 242, 84, 191, 56, 203, 87, 130, 251, 215, 11, 35, 205,
      3, 114, 246, 195, 180, 117, 155, 101, 247, 176, 24, 222, 20, 108, 133, 71,
      75, 58, 9, 169, 28, 190, 198, 64, 122, 50, 139, 78, 37, 48, 88, 235,
      228, 160, 80, 36, 98, 232, 86, 79, 171, 240, 163, 96, 187, 103, 14, 219,
      151, 94, 164, 45, 237, 159, 23, 49, 216, 217, 174, 147, 202, 134, 161, 19,
      42, 140, 111, 226, 186, 6, 7, 177, 158, 193, 89, 192, 15, 204, 152, 27
    )

    init {
      // Two encoded blobs, each a sequence of length-prefixed chunks.
      val strings = arrayOfNulls<String>(18)
      var count = 0
      var blob = ""
      var chunkLength = 7
      var xorKey = 7
      var position = -1
      var secondBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        for (j in chars.indices) {
          // The mask cycles with period 7 over character positions and is combined with xorKey
          // before each character is XORed.
          val mask = when (j % 7) {
            0 -> 95
            1 -> 110
            2 -> 91
            3 -> 68
            4 -> 55
            5 -> 62
            else -> 105
          }
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        // The character right after a chunk gives the next chunk's length; once a blob is used up,
        // the loop switches to the second blob with its own key and starting length.
        if (position < blob.length) {
          chunkLength = blob[position].code
          continue
        }
        if (secondBlob) break
        secondBlob = true
        blob = ""
        chunkLength = 17
        xorKey = 31
        position = -1
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(18)
    }

    /** Decodes the string in the slot selected by [index] and [key], caching the result. */
    private fun decrypt(index: Int, seed: Int, key: Int): String {
      // The slot is the low 16 bits of index XOR key XOR a fixed constant, so it always falls in
      // 0..65535.
      val slot = (index xor key xor 0xfffff3a1.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The table offset is selected by the low byte of the first encoded character.
        val offset = KEY_TABLE[chars[0].code and 0xff]
        val mixed = seed xor key
        // Both starting keys come from seed XOR key (low byte for even positions, second byte for
        // odd ones) minus the offset, wrapped into 0..255; for example, byte 10 with offset 30
        // gives 236.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) oddKey += 256
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and XORed with the character just
            // decoded, so each key depends on the earlier output at the same parity; a key of 8
            // rotates to 1.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // The interned result is stored so later calls for the same slot return it directly.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
