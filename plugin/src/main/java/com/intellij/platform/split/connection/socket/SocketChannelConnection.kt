/*
 * Wraps an already-open SocketChannel as a SplitConnection whose connected property reports the
 * connection's progress. A coroutine started on Dispatchers.IO under the given lifetime finishes
 * the connect and polls until the channel is connected. It then publishes ConnectedState, polls
 * until the link drops and publishes ClosedState; errors become FailedState. When the lifetime
 * terminates, onTerminate cancels that coroutine and closes the channel, and every state change is
 * logged through a subscription on connected. Fixed text comes from a string table that the
 * companion object unpacks once and decrypt decodes lazily.
 */
package com.intellij.platform.split.connection.socket

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.platform.split.connection.common.config.timeouts.DefaultTimeouts
import com.intellij.platform.split.connection.property.ClosedState
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.ConnectionState
import com.intellij.platform.split.connection.property.FailedState
import com.intellij.platform.split.connection.property.LockedProperty
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds

class SocketChannelConnection(
  lifetime: Lifetime,
  name: String,
  private val channel: SocketChannel
) : SplitConnection {
  /**
   * The display name is a stored prefix from decrypt followed by the caller's name, so every log
   * line below starts with it.
   */
  override val name: String = decrypt(-934544891, -934562505, 137976758935145L.toInt()) + name + ""
  /**
   * Written only by runConnectionLoop. It moves from its initial value to FailedState, or to
   * ConnectedState and then ClosedState.
   */
  override val connected: LockedProperty = LockedProperty()

  override val byteChannel: ByteChannel
    get() = channel

  init {
    val seed = 137976758935145L.toInt()
    // A closed channel is rejected at construction because the loop treats isOpen turning false as
    // the sign that a connect attempt was abandoned. The message can use this.name because name is
    // initialized above this block.
    if (!channel.isOpen) {
      throw IllegalArgumentException(this.name + decrypt(-934544894, -934545441, seed) + javaClass.simpleName +
                                     decrypt(-934544893, -934553323, seed))
    }

    // The subscription is bound to the lifetime, so logging stops with it. prev is a Maybe and
    // asNullable passes null when there was no earlier value.
    connected.adviseWithPrev(lifetime) { prev, state -> onConnectedChanged(prev, state) }

    // Runs the loop on the IO dispatcher for as long as the lifetime lives. On termination
    // onTerminate receives the loop's Job, within the configured termination timeout.
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(decrypt(-934544896, -934543425, seed), DefaultTimeouts.terminationTimeout().currentValue(), { onTerminate(it) }, Dispatchers.IO) {
      runConnectionLoop()
    }
  }

  private fun onConnectedChanged(prev: Maybe<ConnectionState>, state: ConnectionState) {
    ConnectionLogs.logger().info(stateChangeMessage(prev.asNullable, state))
  }

  /**
   * Cancels the loop first so it stops polling, then closes the channel if it is still open.
   * Cancellation exceptions are rethrown so they keep propagating, and any other close error is
   * only logged.
   */
  private fun onTerminate(job: Job) {
    job.cancel()
    if (channel.isOpen) {
      val logger = ConnectionLogs.logger()
      try {
        channel.close()
      }
      catch (e: ProcessCanceledException) {
        throw e
      }
      catch (e: CancellationException) {
        throw e
      }
      catch (e: Throwable) {
        logger.warn(null, e)
      }
    }
  }

  private suspend fun runConnectionLoop() {
    val seed = 90733666326789L.toInt()
    val pollInterval = 10.milliseconds
    val connectedPollInterval = 50.milliseconds
    try {
      ConnectionLogs.logger().debug { name + decrypt(1812774253, -1812781049, seed) }

      try {
        ConnectionLogs.logger().trace { name + decrypt(1812774242, -1812778893, seed) }
        // runInterruptible lets cancellation interrupt a finishConnect that blocks. A non-blocking
        // channel may return before it is connected, which is why the poll loop below follows. Any
        // exception here records FailedState and ends the loop without further polling.
        runInterruptible { channel.finishConnect() }
      }
      catch (e: Throwable) {
        ConnectionLogs.logger().warn(name + decrypt(1812774243, 1812767464, seed), e)
        connected.setFailure(FailedState(e))
        return
      }
      ConnectionLogs.logger().trace { name + decrypt(1812774240, 1812762490, seed) }

      // Poll until the channel is either connected or closed.
      while (!channel.isConnected) {
        // Leaves the wait once the channel is closed, so a connect that was abandoned does not
        // poll forever every 10 ms.
        if (!channel.isOpen) break
        delay(pollInterval)
      }

      // Tells the two exits of the wait apart: closed means failure, while open means isConnected
      // became true.
      if (!channel.isOpen) {
        ConnectionLogs.logger().trace { name + decrypt(1812774241, 1812760185, seed) }
        connected.setFailure(FailedState(IOException(decrypt(1812774246, -1812772838, seed))))
        return
      }

      ConnectionLogs.logger().debug { name + decrypt(1812774247, 1812788696, seed) }
      // ConnectedState is published only after isConnected has been observed true.
      connected.set(ConnectedState)
      ConnectionLogs.logger().debug { name + decrypt(1812774244, 1812777408, seed) }

      // Poll until the connection is lost.
      try {
        while (channel.isConnected) {
          delay(connectedPollInterval)
        }
      }
      catch (e: Throwable) {
        // If the wait is interrupted, for example by cancellation inside delay, the state still
        // moves to ClosedState before rethrowing, so subscribers are not left at ConnectedState. A
        // rethrown CancellationException then reaches the outer handler.
        ConnectionLogs.logger().debug { name + decrypt(1812774266, -1812765641, seed) }
        connected.set(ClosedState)
        throw e
      }
      ConnectionLogs.logger().debug { name + decrypt(1812774245, -1812764845, seed) }
      connected.set(ClosedState)
      ConnectionLogs.logger().debug { name + decrypt(1812774267, 1812766090, seed) }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown unchanged so the coroutine ends as cancelled.
      ConnectionLogs.logger().debug { name + decrypt(1812774264, -1812765733, seed) }
      throw e
    }
    catch (e: Throwable) {
      // Any other unexpected error is logged with its message and recorded as FailedState.
      ConnectionLogs.logger().warn(name + decrypt(1812774265, 1812784035, seed) + e.message, e)
      connected.setFailure(FailedState(e))
    }
  }

  private companion object {
    // Per-position keys used to unpack the stored string table.
    private val CHUNK_KEYS = intArrayOf(80, 125, 71, 85, 101, 19, 63)

    // Substitution of the first character of a stored string to the key shift.
    private val KEY_SHIFTS = intArrayOf(
      246, 119, 28, 145, 100, 252, 141, 57, 254, 183,
      106, 34, 90, 5, 114, 10, 231, 250, 84, 97,
      82, 193, 228, 191, 133, 18, 157, 95, 69, 240,
      197, 32, 249, 244, 196, 42, 201, 79, 233, 205,
      216, 38, 142, 56, 181, 174, 16, 150, 123, 107,
      238, 224, 184, 62, 223, 63, 91, 78, 126, 59,
      236, 164, 67, 19, 24, 152, 247, 209, 248, 130,
      118, 176, 230, 80, 161, 0, 212, 96, 37, 177,
      155, 241, 129, 121, 26, 21, 52, 140, 51, 50,
      206, 153, 138, 54, 22, 8, 4, 48, 210, 6,
      112, 60, 65, 27, 94, 81, 76, 242, 137, 253,
      61, 232, 208, 109, 195, 9, 199, 163, 149, 40,
      158, 113, 87, 71, 104, 222, 47, 172, 39, 169,
      226, 173, 237, 44, 120, 36, 218, 98, 20, 124,
      86, 7, 127, 134, 170, 239, 220, 243, 74, 186,
      11, 115, 88, 221, 188, 45, 144, 213, 31, 131,
      125, 72, 178, 162, 180, 128, 160, 185, 29, 215,
      85, 225, 12, 111, 23, 117, 70, 147, 187, 235,
      159, 179, 89, 77, 35, 30, 68, 83, 92, 110,
      135, 148, 13, 93, 103, 64, 190, 17, 165, 207,
      154, 166, 33, 211, 55, 151, 194, 43, 200, 143,
      101, 214, 105, 1, 49, 245, 132, 182, 156, 168,
      167, 234, 108, 3, 203, 146, 139, 217, 219, 136,
      255, 25, 66, 99, 73, 75, 58, 14, 116, 53,
      46, 189, 198, 192, 202, 41, 175, 171, 2, 15,
      204, 229, 227, 122, 251, 102
    )

    /**
     * Holds 24 packed entries produced by the init block. An entry is read only through decrypt,
     * at the same index as the cache.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Lazily filled cache, indexed like encryptedStrings. A null slot means that entry has not
     * been decoded yet.
     */
    private val decryptedStrings: Array<String?>

    init {
      // Two blobs of length-prefixed chunks; the first is keyed with 99, the second with 90.
      val table = arrayOfNulls<String>(24)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      var chunkLength = 8
      var position = -1
      var seed = 99
      var secondBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + chunkLength).toCharArray()
        var offset = 0
        do {
          // Each character is XORed with the blob seed and a position key, so the character at
          // offset 9 uses CHUNK_KEYS[2].
          chars[offset] = (chars[offset].code xor (seed xor CHUNK_KEYS[offset % 7])).toChar()
          offset++
        }
        while (offset < chars.size)
        table[count++] = String(chars).intern()
        // Moves to the character after the chunk. That character gives the next chunk's length,
        // and the increment at the top of the loop skips it.
        position += chunkLength
        if (position < blobLength) {
          chunkLength = blob[position].code
          continue
        }
        // After the second blob the table is complete. Otherwise parsing restarts on the second
        // blob with first-chunk length 7 and seed 90.
        if (secondBlob) break
        blob = ""
        blobLength = blob.length
        chunkLength = 7
        position = -1
        seed = 90
        secondBlob = true
      }
      encryptedStrings = table
      decryptedStrings = arrayOfNulls(24)
    }

    // Decodes a stored string on first use and caches it.
    fun decrypt(id: Int, key: Int, seed: Int): String {
      // The low 16 bits of id xor seed xor the constant select the entry. Callers must pass values
      // that give an index below 24, or the array access throws.
      val index = (id xor seed xor 0xffffe46f.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first stored character selects the shift applied to both starting
        // keys.
        val shift = KEY_SHIFTS[chars[0].code and 0xff]
        val mixedKey = key xor seed
        // The even-position key is the low byte of key xor seed minus the shift, wrapped into
        // 0..255. For example, a low byte of 10 with a shift of 30 gives -20 + 256 = 236.
        var evenKey = (mixedKey and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits and mixed with the decoded character, so
            // each character depends on all earlier ones of the same parity. For example, key 1
            // becomes 32 before the XOR.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The result is cached, so each entry is decoded at most once per slot.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
