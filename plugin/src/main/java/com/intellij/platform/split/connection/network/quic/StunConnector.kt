/*
 * Finds the address and port a datagram socket is seen from by STUN servers. For each server,
 * maintainStunServerConnection starts a daemon thread that resends one encoded binding request
 * every pingDelay until its lifetime ends. Meanwhile addStunPacketsHandler listens for packets
 * from that server and completes the returned future with the mapped address. getStunnedAddress
 * runs this for a list of servers under a nested lifetime, returns the first address reported or
 * null, and then terminates that lifetime. Log texts come from decodeString, which decodes and
 * caches entries of the table built by unpackChunks.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.Formats
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.network.turn.attribute.TurnAttributeCollector
import com.intellij.platform.split.connection.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack

object StunConnector {

  private val logger: Logger = Logger.getInstance(javaClass)

  /**
   * One stack shared by every ping thread; it is used here only to encode requests.
   */
  private val stunStack = StunStack()

  /**
   * Returns at once. The future is completed only from the packet handler, so if the ping thread
   * fails the future stays pending.
   */
  public fun maintainStunServerConnection(lifetime: Lifetime, socket: IDatagramSocketWrapper,
                                          stunTurnUrl: StunTurnUrl,
                                          pingDelay: Duration = Duration.ofSeconds(1)): CompletableFuture<InetSocketAddress> {
    val result = CompletableFuture<InetSocketAddress>()

    val localAddress = socket.localAddress
    // The thread name ends with the socket's local address, and the same name prefixes this
    // thread's log lines.
    val threadName = decodeString(1907461710 - 708, 1907461710 + 19421, 19415159652162L.toInt()) + localAddress
    val pingThread = thread(isDaemon = true, name = threadName) {
      val stringKey = 36877446091038L.toInt()
      try {
        logger.info(decodeString(856935660 - 42771, 856935660 - 42370, stringKey) + stunTurnUrl)

        // The host is resolved on the ping thread, so a slow lookup does not block the caller; a
        // lookup failure reaches the Throwable catch below.
        val stunServerAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)

        // Checked after resolution because the lifetime may have ended during a slow lookup; in
        // that case no handler is registered and nothing is sent.
        if (lifetime.isNotAlive) {
          logger.debug(
            threadName +
            decodeString(856935660 - 42766, 856935660 - 31369, stringKey))
          return@thread
        }

        // The handler is registered before the first send so that an early reply is not missed;
        // later replies call complete again, which has no effect.
        addStunPacketsHandler(lifetime, socket, stunTurnUrl) { inetAddress ->
          result.complete(inetAddress)
        }

        // The request is built and encoded once, and the same bytes are resent on every pass of
        // the loop.
        val turnRequest = TurnRequestCreator.create(
          decodeString(856935660 - 42765, -856935660 + 31104, stringKey),
        ) {
          MessageFactory.createBindingRequest().apply {
            putAttribute(AttributeFactory.createChangeRequestAttribute())
          }
        }

        val requestData = turnRequest.encode(stunStack)
        // Thread.interrupted clears the flag it reads; an interrupt during sleep instead throws
        // InterruptedException, which is caught below.
        while (lifetime.isAlive && !Thread.interrupted()) {
          if (logger.isTraceEnabled) {
            logger.trace(decodeString(856935660 - 42768, 856935660 - 41486, stringKey) +
                         stunTurnUrl.protocol.name +
                         decodeString(856935660 - 42767, -856935660 + 51970, stringKey) +
                         socket.localAddress +
                         decodeString(856935660 - 42794, -856935660 + 23195, stringKey) +
                         stunServerAddress)
          }
          try {
            // A send failure is only logged at debug level, and pinging continues on the next
            // pass.
            socket.send(requestData, stunServerAddress)
          }
          catch (e: Throwable) {
            logger.debug(decodeString(856935660 - 42793, 856935660 - 24102, stringKey) +
                         stunTurnUrl.protocol.name +
                         decodeString(856935660 - 42796, -856935660 + 51191, stringKey) +
                         socket.localAddress +
                         decodeString(856935660 - 42795, 856935660 - 47609, stringKey) +
                         stunServerAddress +
                         decodeString(856935660 - 42790, 856935660 - 38435, stringKey) +
                         e.message, e)
          }
          // With the default 1 s delay and getStunnedAddress's default 4 s timeout, each server
          // gets up to four requests before the caller gives up.
          Thread.sleep(pingDelay.toMillis())
        }
      }
      catch (e: InterruptedException) {
        // Interruption is the expected shutdown path, so it is logged only at trace level.
        if (logger.isTraceEnabled) {
          logger.trace(threadName + decodeString(856935660 - 42789, 856935660 - 35415, stringKey))
        }
      }
      catch (e: Throwable) {
        // Other failures, such as an unresolvable host, end this server's pinging, and its future
        // is left uncompleted.
        logger.error(threadName + decodeString(856935660 - 42792, -856935660 + 30344, stringKey) + e.message, e)
      }
    }

    // Ending the lifetime both stops the loop (within one pingDelay) and hands the thread to
    // gracefullyJoinThread.
    lifetime.onTermination { ThreadUtil.gracefullyJoinThread(pingThread) }

    return result
  }

  /**
   * Every server is pinged at the same time over the same socket, and the first server to answer
   * decides the result.
   */
  public suspend fun getStunnedAddress(
    lifetime: Lifetime,
    servers: List<StunTurnUrl>,
    socket: IDatagramSocketWrapper,
    timeout: Duration = Duration.ofSeconds(4),
  ): InetSocketAddress? {
    val stringKey = 75753971037868L.toInt()
    val firstRespondedServerFuture = CompletableFuture<InetSocketAddress>()
    // The start time is used only for the elapsed-milliseconds figure in the success log.
    val getStunnedAddressStartTime = System.currentTimeMillis()

    // All ping threads and packet handlers hang off this nested lifetime, so the finally block
    // stops them whether the call returns an address, times out, or throws.
    val nested = lifetime.createNested()
    return try {
      val maintainLifetime = nested.lifetime
      servers.map { stunServer ->
        if (logger.isDebugEnabled) {
          logger.debug(decodeString(-662165640 + 23278, -662165640 + 45064, stringKey) + stunServer, null)
        }
        // For example, if server A answers at 300 ms and server B at 500 ms, A's address completes
        // firstRespondedServerFuture, and B's later complete call is ignored.
        maintainStunServerConnection(maintainLifetime, socket, stunServer).whenComplete { stunnedAddress, throwable ->
          val completionKey = 129908041992513L.toInt()
          if (logger.isTraceEnabled) {
            logger.trace(decodeString(-1833800370 + 4166, 1833800370 - 4302, completionKey) + stunnedAddress)
          }
          if (throwable == null) {
            logger.info(decodeString(-1833800370 + 4168, 1833800370 + 1380, completionKey) + stunnedAddress +
                        decodeString(-1833800370 + 4163, 1833800370 - 4620, completionKey) + stunServer +
                        decodeString(-1833800370 + 4162, 1833800370 + 16720, completionKey) +
                        (System.currentTimeMillis() - getStunnedAddressStartTime) +
                        decodeString(-1833800370 + 4165, 1833800370 + 13375, completionKey))
            firstRespondedServerFuture.complete(stunnedAddress)
          }
          else {
            logger.error(decodeString(-1833800370 + 4169, 1833800370 + 9542, completionKey) + stunServer + "", throwable)
          }
        }
      }.let { futures ->
        CompletableFuture.allOf(*futures.toTypedArray())
          .whenComplete { _, throwable ->
            if (throwable != null) {
              // allOf finishes only after every per-server future has finished. If any one failed,
              // null is offered here, and it takes effect only if no server has already supplied
              // an address. If futures stay pending, only the timeout ends the wait.
              firstRespondedServerFuture.complete(null)
            }
          }
      }
      try {
        withTimeout(timeout) {
          firstRespondedServerFuture.await()
        }
      }
      catch (e: TimeoutCancellationException) {
        // On timeout the method yields null instead of rethrowing.
        logger.info(decodeString(-662165640 + 23279, 662165640 - 26840, stringKey) + Formats.formatDuration(timeout))
        null
      }.also {
        // This log line runs for every null result, whether it came from the timeout or from the
        // failure path above.
        if (it == null) {
          logger.info(decodeString(-662165640 + 23280, 662165640 - 49091, stringKey) + servers)
        }
      }
    }
    finally {
      // Runs on every exit path, including cancellation of the calling coroutine.
      nested.terminate()
    }
  }

  /**
   * Subscribes, for the given lifetime, only to packets whose source is the server's resolved
   * address. Every decoded reply is passed to the handler.
   */
  private fun addStunPacketsHandler(
    lifetime: Lifetime,
    socketWrapper: IDatagramSocketWrapper,
    stunTurnUrl: StunTurnUrl,
    handler: (InetSocketAddress) -> Unit,
  ) {
    // This flag is captured by the listener and is separate for each subscription: the first
    // mapped address is logged at info level, and later ones only at trace level.
    var loggedMappedAddress = false
    socketWrapper.adviseOnSpecificAddressPackets(
      lifetime,
      InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
    ) { packetBytes ->
      val stringKey = 47974206794810L.toInt()
      val stunMessage = try {
        // A packet that is not a valid STUN message is logged as a warning and dropped, and
        // listening continues.
        Message.decode(packetBytes, 0, packetBytes.size)
      }
      catch (e: StunException) {
        logger.warn(decodeString(-577887630 - 18844, 577887630 + 29253, stringKey), e)
        return@adviseOnSpecificAddressPackets
      }

      // 0x0001 is the MAPPED-ADDRESS attribute type
      val mappedAddress =
        (stunMessage.getAttribute('\u0001') as? MappedAddressAttribute)?.address
        ?: TurnAttributeCollector.getMappedAddress(stunMessage)

      // A new socket address is built from the mapped host and port before it is logged and passed
      // on.
      val mappedAddressInetAddress = InetSocketAddress(mappedAddress.address, mappedAddress.port)
      if (!loggedMappedAddress) {
        logger.info(decodeString(-577887630 - 18845, -577887630 - 37310, stringKey) +
                    stunTurnUrl.protocol.name +
                    decodeString(-577887630 - 18848, 577887630 + 25200, stringKey) +
                    mappedAddressInetAddress)
        loggedMappedAddress = true
      }
      else if (logger.isTraceEnabled) {
        logger.trace(decodeString(-577887630 - 18843, -577887630 - 32952, stringKey) +
                     stunTurnUrl.protocol.name +
                     decodeString(-577887630 - 18846, 577887630 + 31009, stringKey) +
                     mappedAddressInetAddress)
      }

      handler(mappedAddressInetAddress)
    }
  }

  /**
   * Seven masks, chosen by a character's position within its chunk modulo 7.
   */
  private val chunkMasks = intArrayOf(26, 121, 86, 43, 101, 78, 97)

  // Encoded literals: length-prefixed chunks, each masked with its blob key
  private val encryptedStrings: Array<String> =
    (unpackChunks("", 8, 97) + unpackChunks("", 9, 53)).toTypedArray()

  /**
   * One cache slot per table index; a slot stays null until decodeString first fills it.
   */
  private val decodedStrings = arrayOfNulls<String>(38)

  /**
   * Indexed by the low 8 bits of an entry's first character, so the table needs all 256 of its
   * entries.
   */
  private val shiftTable = intArrayOf(
    75, 1, 34, 50, 22, 24, 124, 237, 235, 49,
    184, 225, 57, 64, 162, 86, 185, 247, 252, 105,
    41, 18, 163, 245, 204, 229, 28, 4, 3, 12,
    167, 157, 38, 242, 91, 155, 216, 233, 152, 208,
    160, 150, 230, 143, 133, 236, 114, 223, 44, 151,
    243, 148, 232, 186, 46, 20, 110, 190, 213, 129,
    136, 135, 37, 239, 180, 56, 85, 166, 68, 149,
    107, 172, 142, 165, 108, 116, 55, 100, 9, 26,
    219, 113, 25, 72, 67, 87, 33, 70, 29, 170,
    54, 102, 209, 92, 82, 134, 201, 125, 74, 197,
    191, 65, 251, 215, 202, 119, 226, 200, 123, 199,
    210, 30, 254, 8, 241, 248, 179, 79, 43, 144,
    118, 62, 255, 106, 140, 147, 173, 214, 164, 127,
    132, 17, 2, 59, 89, 42, 96, 211, 93, 234,
    158, 94, 73, 0, 154, 60, 115, 228, 130, 88,
    14, 104, 120, 69, 78, 169, 63, 117, 95, 183,
    222, 15, 178, 51, 217, 58, 13, 176, 203, 126,
    23, 212, 156, 103, 40, 192, 97, 220, 48, 145,
    253, 131, 6, 112, 32, 84, 10, 207, 182, 249,
    52, 80, 141, 53, 171, 240, 168, 250, 246, 101,
    45, 238, 205, 198, 137, 111, 39, 66, 36, 47,
    128, 161, 196, 218, 153, 194, 195, 98, 99, 193,
    19, 81, 31, 77, 11, 224, 181, 139, 5, 35,
    21, 121, 244, 221, 76, 206, 175, 27, 146, 122,
    7, 109, 231, 138, 174, 159, 177, 227, 90, 189,
    187, 188, 83, 71, 61, 16,
  )

  /**
   * Chunk layout: the first chunk has firstLength characters, and each later chunk is preceded by
   * a single unmasked character whose code gives its length. For example, with firstLength 8, the
   * blob holds 8 chars, then a char with code 5, then 5 chars; that is 14 in total, so the loop
   * returns two strings. Each character is XORed with blobKey xor chunkMasks[i % 7].
   */
  private fun unpackChunks(blob: String, firstLength: Int, blobKey: Int): List<String> {
    val result = ArrayList<String>()
    var length = firstLength
    var start = 0
    while (true) {
      val chars = blob.substring(start, start + length).toCharArray()
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (blobKey xor chunkMasks[i % 7])).toChar()
      }
      result.add(String(chars).intern())
      start += length
      // The loop stops once start reaches or passes the end of the blob, so the blob must end
      // exactly on a chunk boundary.
      if (start >= blob.length) return result
      length = blob[start].code
      start++
    }
  }

  // Decodes an entry of the string table once and caches it
  private fun decodeString(id: Int, mask: Int, seed: Int): String {
    // For example, if id xor seed equals 0x34cd, the index is 1. The result must fall within the
    // table's 38 slots.
    val index = (id xor seed xor 0x34cc) and 0xffff
    val cached = decodedStrings[index]
    if (cached != null) return cached
    val chars = encryptedStrings[index].toCharArray()
    // The shift is read from the still-encoded first character, before the loop changes it.
    val shift = shiftTable[chars[0].code and 0xff]
    val mixed = mask xor seed
    // For example, if the low byte of mixed is 10 and shift is 75, then 10 - 75 = -65, which wraps
    // to 191.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // The key is rotated right by 3 bits within one byte and then XORed with the just-decoded
        // character. For example, key 191 rotates to 23 | 224 = 247 before that XOR. Even and odd
        // positions each keep their own key chain.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    val decoded = String(chars).intern()
    // Later calls with the same index return this cached string without decoding it again.
    decodedStrings[index] = decoded
    return decoded
  }
}
