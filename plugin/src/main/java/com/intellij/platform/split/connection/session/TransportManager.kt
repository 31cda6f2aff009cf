/*
 * Races all registered transport creators to produce one verified connection. connect launches
 * every creator on a shared coroutine scope, each under its own lifetime nested in one per-call
 * lifetime. A creator whose result passes checkTransport has its endpoint attached and completes a
 * shared future, and the per-call lifetime is then terminated, which ends the sibling attempts.
 * Every terminated creator lifetime reports to onTransportTerminated, which fails the future once
 * the terminated count reaches the registered creator count. connect waits on that future up to
 * the connect timeout, and log text is taken from a string table in the companion that is decoded
 * on demand.
 */
package com.intellij.platform.split.connection.session

import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.common.config.timeouts.DefaultTimeouts
import com.intellij.platform.split.connection.common.socket.TransportSettings
import com.intellij.platform.split.connection.transport.client.property.TransportException
import com.intellij.platform.split.connection.transport.core.channel.DataFrame
import com.intellij.platform.split.connection.transport.core.channel.TransportEndpoint
import com.intellij.platform.split.connection.transport.core.channel.TransportFactory
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The constructor lifetime is the parent of every per-call lifetime, so terminating it ends all
 * attempts that are still in flight.
 */
class TransportManager(private val lifetime: Lifetime) : TransportRegistry {

  /**
   * A concurrent list, so creators can be added while connect iterates its snapshot.
   */
  private val creators: ConcurrentList<TransportCreator> = ContainerUtil.createConcurrentList()
  /**
   * Reads the companion counter, which is shared by every instance and counts connect calls made
   * past the empty-creator check.
   */
  val currentCount: Int
    get() = counter.get()

  override val getCreators: List<TransportCreator>
    get() {
      return creators.toList()
    }

  override fun addCreator(creator: TransportCreator) {
    creators.add(creator)
  }

  /**
   * There is no deduplication, so a creator added twice is launched twice and counted twice toward
   * the termination total.
   */
  override fun addCreators(creators: List<TransportCreator>) {
    for (creator in creators) {
      addCreator(creator)
    }
  }

  /**
   * A linear scan that keeps registration order and returns an empty list when no creator matches.
   */
  override fun findCreators(transportType: TransportType): List<TransportCreator> {
    val result = ArrayList<TransportCreator>()
    for (creator in creators) {
      if (creator.type == transportType) {
        result.add(creator)
      }
    }
    return result
  }

  internal fun attachTransport(creatorName: String, transportInfo: ConnectionInfo) {
    // The Long is truncated to its low 32 bits and, together with each id/seed pair, selects and
    // unmasks a table entry in decrypt.
    val stringKey = 69462736688437L.toInt()
    logger.info(creatorName + decrypt(-230552130 - 38277, 230552130 + 51671, stringKey) + transportInfo.name)
    val aChannel = TransportFactory.createTransportEndpoint(transportInfo.transport)
    transportInfo.connection.attachEndpoint(aChannel as TransportEndpoint)
  }

  /**
   * Returns true only when a frame arrives within the check timeout, is a DataFrame, and reports
   * isAccepted. A timeout gives false with a debug log, and any other frame type gives false with
   * a warning.
   */
  internal suspend fun checkTransport(creatorName: String, transportInfo: ConnectionInfo): Boolean {
    val stringKey = 135785482730588L.toInt()
    val timeout = DefaultTimeouts.checkTimeout().value
    val timeoutLog = timeout.toString()
    logger.info(creatorName + decrypt(-91617930 - 62501, 91617930 + 57058, stringKey) + transportInfo.name
                + decrypt(-91617930 - 62500, 91617930 + 60844, stringKey) + timeoutLog)
    val frame = withTimeoutOrNull(timeout) {
      transportInfo.reader.readFrame()
    }
    if (frame == null) {
      if (logger.isDebugEnabled) {
        logger.debug(creatorName + decrypt(-91617930 - 62499, 91617930 + 35902, stringKey) + timeoutLog, null as Throwable?)
      }
      return false
    }
    else if (frame !is DataFrame) {
      logger.warn(creatorName + decrypt(-91617930 - 62498, 91749000 - 64175, stringKey) + frame)
      return false
    }
    return frame.isAccepted
  }

  /**
   * Throws TransportException when no creators are registered and IllegalStateException on
   * timeout. Otherwise it returns the first ConnectionInfo that passes checkTransport.
   */
  override suspend fun connect(lifetime: Lifetime): ConnectionInfo? {
    val stringKey = 46833811823248L.toInt()
    logger.info(decrypt(-1488430920 - 8495, -1488430920 + 6062, stringKey) + creators.size)
    if (creators.isEmpty()) {
      throw TransportException(decrypt(-1488430920 - 8494, 1488430920 + 6889, stringKey))
    }
    val waitChannel: CompletableFuture<ConnectionInfo> = CompletableFuture()
    // Nested under the manager's lifetime, not the parameter. The parameter only triggers the
    // dispose log.
    val connectionLifetime = this.lifetime.createNested()
    // Each call gets a distinct number for its session and connection ids. The first call gets 0
    // and the next gets 1.
    val currentCounter = counter.getAndIncrement()
    val sessionName: String = decrypt(-1488430920 - 8493, 1488430920 - 4920, stringKey) + currentCounter
    lifetime.onTermination { logDispose(sessionName) }
    // Shared by all creator coroutines of this call and incremented once per terminated creator
    // lifetime.
    val terminatedNumber = AtomicInteger(0)
    for (creator in creators.toList()) {
      val connectionId: String = decrypt(-1488430920 - 8500, 1488430920 + 10284, stringKey) + creator.type.stringId +
                                 decrypt(-1488430920 - 8499, 1488430920 + 20481, stringKey) + currentCounter
      if (logger.isDebugEnabled) {
        logger.debug(connectionId + decrypt(-1488430920 - 8498, 1488430920 - 8416, stringKey) + creator.name, null as Throwable?)
      }
      // Launched without awaiting, so all creators run concurrently.
      TransportSettings.getInstance().coroutineScope.launch(TransportSettings.launchContext()) {
        val creatorLifetime = connectionLifetime.createNested()
        // Registered before creator.connect, so it runs whether this creator fails or is ended by
        // a sibling's success.
        creatorLifetime.onTermination {
          terminateTransport(terminatedNumber, this@TransportManager, waitChannel, sessionName, currentCounter, connectionId, creator, creatorLifetime)
        }
        val transportInfo = creator.connect(connectionId)
        if (transportInfo != null && checkTransport(connectionId, transportInfo)) {
          attachTransport(connectionId, transportInfo)
          // Completing before terminating matters because the termination callbacks that follow
          // call completeExceptionally, and a CompletableFuture ignores any completion after the
          // first. For example, with two creators where one wins, both lifetimes terminate, the
          // count reaches 2, and the failure attempt has no effect.
          waitChannel.complete(transportInfo)
          connectionLifetime.terminate(true)
        }
        else {
          // A failure ends only this creator's lifetime, which drives the termination count.
          creatorLifetime.terminate()
        }
      }
    }
    val timeout = DefaultTimeouts.connectTimeout().value
    val timeoutLog = timeout.toString()
    logger.info(sessionName + decrypt(-1488430920 - 8497, -1488430920 + 1802, stringKey) + timeoutLog
                + decrypt(-1488430920 - 8504, 1488430920 + 8878, stringKey))
    // Null here means the timeout expired. If every creator failed, await instead rethrows the
    // TransportException set by onTransportTerminated.
    val result = withTimeoutOrNull(timeout) { waitChannel.await() }
    if (result == null) {
      throw IllegalStateException(decrypt(-1488430920 - 8503, 1488430920 - 4662, stringKey) + timeoutLog)
    }
    else {
      logger.info(sessionName + decrypt(-1488430920 - 8502, 1488430920 + 14283, stringKey) + result.name)
      return result
    }
  }

  companion object {
    // Per-character masks used when unpacking the string table
    private val SEGMENT_MASKS = intArrayOf(66, 49, 34, 72, 106, 20, 120)

    // Start offsets picked by the first character of an encoded string
    private val STRING_OFFSETS = intArrayOf(
      138, 231, 198, 0, 137, 62, 29, 100, 190, 90, 158, 240, 68, 118, 117, 91,
      186, 133, 96, 209, 202, 216, 232, 224, 179, 222, 171, 121, 112, 153, 12, 119,
      51, 35, 43, 66, 218, 199, 142, 2, 14, 180, 183, 88, 27, 39, 147, 79,
      85, 132, 227, 95, 223, 160, 60, 249, 126, 185, 237, 80, 84, 15, 130, 4,
      134, 57, 50, 108, 200, 167, 36, 74, 92, 7, 44, 245, 205, 104, 120, 59,
      191, 213, 63, 251, 184, 164, 253, 243, 170, 34, 131, 70, 128, 54, 22, 194,
      113, 25, 206, 98, 217, 182, 87, 159, 61, 94, 148, 155, 174, 123, 13, 64,
      47, 28, 86, 20, 107, 124, 247, 116, 254, 178, 122, 176, 109, 168, 230, 151,
      143, 181, 52, 102, 211, 172, 149, 46, 166, 48, 37, 156, 196, 42, 212, 187,
      244, 45, 201, 19, 146, 219, 83, 78, 145, 162, 214, 49, 225, 5, 141, 173,
      11, 239, 81, 193, 17, 220, 82, 203, 114, 6, 140, 23, 103, 73, 9, 189,
      242, 175, 69, 163, 161, 71, 197, 58, 255, 101, 38, 8, 207, 16, 67, 152,
      89, 65, 234, 93, 165, 210, 188, 1, 72, 246, 135, 144, 30, 76, 10, 18,
      127, 111, 238, 136, 77, 192, 106, 75, 21, 169, 139, 235, 208, 157, 221, 40,
      248, 55, 204, 41, 31, 99, 97, 110, 233, 228, 105, 241, 3, 129, 56, 26,
      252, 236, 125, 177, 150, 24, 229, 215, 154, 250, 195, 53, 33, 226, 32, 115
    )

    /**
     * Built once when the companion is initialized. It holds 27 encoded entries, and
     * decryptedStrings caches their decoded forms by the same index.
     */
    private val encryptedStrings: Array<String?> = decodeStringTable()
    private val decryptedStrings = arrayOfNulls<String>(27)
    private val counter = AtomicInteger(0)

    // Splits the packed blobs into length-prefixed segments and unmasks each one
    private fun decodeStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(27)
      var count = 0
      for ((blob, blobKey) in listOf("" to 13, "" to 37)) {
        var segmentLength = 21
        var position = -1
        while (true) {
          position++
          val chars = blob.substring(position, position + segmentLength).toCharArray()
          for (charIndex in chars.indices) {
            chars[charIndex] = (chars[charIndex].code xor (blobKey xor SEGMENT_MASKS[charIndex % 7])).toChar()
          }
          table[count++] = String(chars).intern()
          position += segmentLength
          if (position >= blob.length) break
          segmentLength = blob[position].code
        }
      }
      return table
    }

    // Lazily decodes and caches an entry of the string table
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // Keeps the low 16 bits, and the result must fall in 0..26 or the array access throws.
      val index = (id xor key xor 0xffffad1c.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first encoded char picks the offset. The even and odd keys are the low byte and the
        // second byte of seed xor key, each minus that offset and wrapped into 0..255. For
        // example, a low byte of 10 with offset 30 gives 10 - 30 + 256 = 236.
        val offset = STRING_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The byte is rotated right by 3 and then XORed with the decoded char, so each char's
            // key depends on the earlier chars of the same parity. For example, 236 rotates to 29
            // or 128 = 157.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          }
          else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    /**
     * Runs when the connect parameter's lifetime ends and logs only at debug level.
     */
    private fun logDispose(sessionName: String) {
      if (logger.isDebugEnabled) {
        logger.debug(sessionName + decrypt(586931460 - 59357, -586931460 + 63322, 30227392976941L.toInt()), null as Throwable?)
      }
    }

    /**
     * Called from every creator lifetime's termination. It counts the termination and fails the
     * shared future when the count equals the current creator count. For example, with three
     * creators, the third failure triggers the exception.
     */
    internal fun onTransportTerminated(terminatedNumber: AtomicInteger, explicitOwner: TransportManager, waitChannelFuture: CompletableFuture<ConnectionInfo>, sessionName: String, currentCounter: Int, connectionId: String, creator: TransportCreator, connectionLifetime: LifetimeDefinition) {
      val stringKey = 101261675874202L.toInt()
      if (logger.isDebugEnabled) {
        logger.debug(connectionId + decrypt(768070200 + 6233, -768070200 + 6455, stringKey) + creator.name, null as Throwable?)
      }
      val terminatedCount = terminatedNumber.incrementAndGet()
      connectionLifetime.terminate(true)
      // fail only once every creator has terminated
      if (terminatedCount != explicitOwner.creators.size) {
        return
      }

      waitChannelFuture.completeExceptionally(
        TransportException(sessionName + decrypt(768070200 + 6246, -768070200 + 2228, stringKey) + explicitOwner.creators.size
                           + decrypt(768070200 + 6247, 768070200 + 5732, stringKey) + currentCounter
                           + decrypt(768070200 + 6244, -768070200 - 10698, stringKey))
      )
    }
    
    /**
     * A forwarding wrapper that serves as the target of each creator lifetime's termination
     * callback.
     */
    private fun terminateTransport(terminatedNumber: AtomicInteger, explicitOwner: TransportManager, waitChannelFuture: CompletableFuture<ConnectionInfo>, sessionName: String, currentCounter: Int, connectionId: String, creator: TransportCreator, connectionLifetime: LifetimeDefinition) {
      onTransportTerminated(terminatedNumber, explicitOwner, waitChannelFuture, sessionName, currentCounter, connectionId, creator, connectionLifetime)
    }

  }

}
