/*
 * Runs a keep-alive loop for a TURN client. While a lifetime is alive, it waits a fixed delay,
 * then refreshes the active allocation if that allocation reports it needs it, and re-binds every
 * peer channel that needs it. A failed pass is logged and the loop goes on. Interruption,
 * cancellation or an error escaping the loop ends the method with a log entry. Log texts come from
 * a companion table of encoded strings, unpacked once at class initialisation and decoded on first
 * use into a per-index cache.
 */
package com.intellij.platform.split.connection.network.turn

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException
import kotlin.time.Duration

/**
 * Keeps the active TURN allocation of [turnClient] and its channel bindings fresh while [lifetime] is alive.
 *
 * Every pass waits [refreshDelay] before checking what needs a refresh.
 */
internal class TurnClientKeepAlive(
  private val turnClient: TurnClient,
  private val lifetime: Lifetime,
  private val refreshDelay: Duration,
) {

  /**
   * Sets the client's keep-alive flag before looping. Every exit path only logs and returns, so
   * callers see no exception from here.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    // toInt keeps only the low 32 bits of the literal. The result is the key passed to every
    // decode call below.
    val stringKey = 117992619935717L.toInt()
    turnClient.isKeepAliveThreadRunning.set(true)
    TurnClient.logger.info(decode(1278401818, -1278384758, stringKey))
    try {
      while (lifetime.isAlive) {
        // The delay comes first, so the first check happens one full refreshDelay after start.
        // Cancellation of the coroutine surfaces here and reaches the outer CancellationException
        // handler.
        delay(refreshDelay)

        if (TurnClient.logger.isDebugEnabled) {
          TurnClient.logger.debug(decode(1278401819, 1278407545, stringKey), null)
        }
        val allocationInfo = turnClient.activeAllocationOrNull
        if (TurnClient.logger.isDebugEnabled) {
          TurnClient.logger.debug(decode(1278401816, 1278385582, stringKey) + allocationInfo?.relayedAddress?.toString(), null)
        }

        // With no allocation the pass is skipped rather than ending the loop, so keep-alive
        // resumes once an allocation appears.
        if (allocationInfo == null) {
          TurnClient.logger.info(decode(1278401817, -1278399832, stringKey))
          continue
        }

        // An allocation whose own lifetime has ended is skipped the same way.
        if (allocationInfo.lifetime.isNotAlive) {
          TurnClient.logger.info(decode(1278401822, -1278383737, stringKey))
          continue
        }

        // A failure here abandons the rest of this pass, including any remaining channels, but the
        // loop still runs its next pass.
        try {
          if (allocationInfo.isRefreshRequired) {
            turnClient.refreshAllocation()
          }

          if (TurnClient.logger.isDebugEnabled) {
            TurnClient.logger.debug(decode(1278401823, 1278379538, stringKey), null)
          }

          // Each channel needing refresh is re-bound with its number and its peer address wrapped
          // as a UDP transport address.
          turnClient.socket.peersByChannel.values.forEach {
            if (it.isRefreshRequired) {
              turnClient.channelBind(it.channelNumber, TransportAddress(it.peerAddress, Transport.UDP))
            }
          }
        }
        catch (e: TurnError) {
          TurnClient.logger.error(decode(1278401821, 1278385425, stringKey) + e.message, e)
        }
        catch (e: Throwable) {
          TurnClient.logger.error(decode(1278401810, 1278400001, stringKey) + e.message, e)
        }
      }

      // Reached only when the lifetime check ends the loop normally.
      TurnClient.logger.info(decode(1278401811, -1278384321, stringKey))
    }
    catch (e: InterruptedException) {
      TurnClient.logger.info(decode(1278401808, -1278394321, stringKey))
    }
    catch (e: CancellationException) {
      TurnClient.logger.info(decode(1278401809, -1278393399, stringKey))
    }
    catch (e: Throwable) {
      TurnClient.logger.error(decode(1278401814, -1278391632, stringKey) + e.message, e)
    }
  }

  companion object {
    // XOR key applied per character (cycling) when unpacking the string table
    private val CHUNK_KEY = intArrayOf(124, 12, 8, 69, 32, 87, 97)

    // Substitution for the first character of an encoded string, giving the seed of its key stream
    private val SEED_TABLE = intArrayOf(
      222, 217, 114, 153, 69, 152, 58, 140, 246, 228, 51, 78, 31, 81, 167, 173,
      7, 87, 164, 120, 185, 221, 230, 158, 126, 11, 22, 235, 86, 52, 209, 12,
      227, 231, 6, 73, 54, 172, 155, 34, 250, 70, 57, 144, 130, 92, 83, 60,
      159, 49, 103, 238, 55, 96, 145, 148, 134, 161, 133, 255, 168, 125, 88, 82,
      118, 112, 165, 131, 176, 251, 111, 122, 242, 157, 110, 206, 139, 90, 38, 212,
      184, 21, 39, 68, 129, 20, 98, 23, 178, 198, 56, 29, 80, 76, 213, 143,
      46, 105, 63, 47, 27, 28, 216, 79, 59, 50, 190, 218, 193, 189, 15, 243,
      53, 200, 45, 179, 211, 71, 219, 97, 203, 240, 253, 33, 214, 191, 13, 4,
      48, 204, 166, 197, 248, 127, 75, 101, 24, 202, 245, 175, 42, 19, 37, 9,
      147, 236, 35, 117, 239, 224, 77, 181, 44, 163, 141, 205, 146, 207, 187, 201,
      64, 151, 137, 186, 138, 74, 128, 244, 149, 2, 183, 36, 93, 196, 233, 150,
      170, 252, 156, 124, 234, 188, 237, 41, 84, 142, 182, 94, 194, 5, 136, 95,
      229, 102, 91, 61, 72, 220, 108, 0, 115, 121, 62, 85, 119, 160, 66, 100,
      232, 25, 177, 215, 32, 210, 14, 241, 106, 123, 3, 8, 171, 192, 226, 180,
      30, 17, 254, 10, 169, 132, 40, 116, 104, 154, 247, 67, 43, 208, 225, 223,
      107, 135, 174, 199, 18, 99, 109, 16, 113, 26, 195, 65, 1, 249, 162, 89,
    )

    /**
     * Parallel 14-slot tables: encrypted entries are filled at initialisation, and decoded entries
     * are filled lazily by decode.
     */
    private val encryptedStrings: Array<String?> = arrayOfNulls(14)
    private val decodedStrings: Array<String?> = arrayOfNulls(14)

    init {
      // The second call starts at the index the first returns, so the two runs fill the table in
      // order with different masks.
      val next = unpack("", 56, 46, encryptedStrings, 0)
      unpack("", 61, 1, encryptedStrings, next)
    }

    /**
     * Splits [packed] into length-prefixed chunks (the first chunk's length is [firstLength]),
     * unmasks each chunk and stores it into [target] starting at [start]. Returns the next free index.
     */
    private fun unpack(packed: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      // Each chunk after the first is prefixed by one char whose code is its length. Unpacking
      // stops once the offset reaches the end of the packed text.
      var next = start
      var offset = 0
      var length = firstLength
      while (true) {
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (j in chars.indices) {
          // The CHUNK_KEY position restarts at zero for every chunk.
          chars[j] = (chars[j].code xor (mask xor CHUNK_KEY[j % 7])).toChar()
        }
        target[next++] = String(chars).intern()
        offset += length
        if (offset >= packed.length) return next
        length = packed[offset].code
        offset++
      }
    }

    /** Decodes and caches the table entry selected by [selector] and [key], keyed by [salt]. */
    private fun decode(selector: Int, salt: Int, key: Int): String {
      // XOR of selector, key and a constant, cut to 16 bits, picks the slot, and it must fall
      // within the 14 table entries.
      val index = (selector xor key xor 0x5aff) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char, looked up in SEED_TABLE, yields the seed shared by
      // both key streams.
      val seed = SEED_TABLE[chars[0].code and 0xff]
      val mixed = salt xor key
      // Subtraction wraps into 0..255. For example, a low byte of 10 with seed 20 gives -10, which
      // becomes 246.
      var evenKey = (mixed and 0xff) - seed
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - seed
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each char, its key byte is rotated right
      // by 3 and XORed with the just-decoded char, so every output char feeds the next key of the
      // same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
