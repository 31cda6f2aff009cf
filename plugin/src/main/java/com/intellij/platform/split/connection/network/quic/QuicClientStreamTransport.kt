/*
 * Runs a QUIC client connection to one peer over a shared datagram socket, calling the quiche
 * native library through JNA, and exposes it as a stream transport built on byte-array queues.
 * Socket callbacks put the peer's datagrams into a private queue and signal wakeupQueue. A single
 * daemon thread owns the native connection: on each pass it feeds those datagrams to quiche, runs
 * timers, copies stream data into receivedQueue, writes toSendQueue to stream 4 and flushes
 * outgoing packets to the socket. The connected property moves from handshake to connected, closed
 * or a failure state, and the thread exits once that property stops reporting running or the
 * lifetime ends. Log texts come from a string table that the companion decodes on first use.
 */
package com.intellij.platform.split.connection.network.quic

import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.network.IDatagramSocketWrapper
import com.intellij.platform.split.connection.property.ClosedState
import com.intellij.platform.split.connection.property.ConnectedState
import com.intellij.platform.split.connection.property.HandshakeState
import com.intellij.platform.split.connection.property.LockedProperty
import com.intellij.platform.split.connection.property.FailedState as Active
import com.intellij.platform.split.connection.socket.stateChangeMessage
import com.jetbrains.quiche.stubs.quiche_recv_info
import com.jetbrains.quiche.stubs.quiche_send_info
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.string.printToString
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.ptr.LongByReference
import com.sun.jna.ptr.PointerByReference
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Client side of a single QUIC connection; other threads may only touch the queues, and the native
 * connection is used from the transport thread alone.
 */
internal class QuicClientStreamTransport(
  private val lifetime: Lifetime,
  private val localSocket: IDatagramSocketWrapper,
  private val peer: InetSocketAddress,
  private val hostName: String,
  private val idleTimeout: Duration,
) : QuicStreamTransport() {
  /**
   * Used as the prefix of every log line, so messages from several transports can be told apart by
   * peer.
   */
  override val name: String = decodeString(1256961300 - 19893, -1256961300 - -14823, 57034127668630L.toInt()) + peer

  override val connected = LockedProperty()

  /**
   * Holds raw datagrams from the socket callback until the transport thread hands them to quiche;
   * each entry pairs the sender with the payload.
   */
  private val socketReceivedDatagrams = LinkedBlockingQueue<Pair<InetSocketAddress, ByteArray>>()
  /**
   * Each element is one chunk returned by a single stream read, not a framed message.
   */
  override val receivedQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Producers add here and signal wakeupQueue; the thread may push an unsent remainder back at the
   * head.
   */
  override val toSendQueue: BlockingDeque<ByteArray> = LinkedBlockingDeque()
  /**
   * Only the arrival of an element matters; it cuts short the thread's timed wait so work is
   * handled at once.
   */
  override val wakeupQueue: BlockingDeque<Boolean> = LinkedBlockingDeque()

  /**
   * Native socket addresses are built once here and reused for every connect and receive call.
   */
  private val localSockAddress = localSocket.localAddress!!.getQuicheSockAddr()
  private val peerSockAddr = peer.getQuicheSockAddr()

  /**
   * Native quiche connection, created in init and freed only in the transport thread's finally
   * block.
   */
  private val connection: PointerByReference

  /**
   * Subscriptions are set up before the connection and thread exist, so datagrams arriving early
   * just wait in the queue.
   */
  init {
    val key = 57034127668630L.toInt()
    connected.adviseWithPrev(lifetime) { prev, cur ->
      logger.info(stateChangeMessage(prev.asNullable, cur))
    }
    // Only datagrams from the configured peer are queued; because of this the receive info built
    // later can always name peer as the source.
    localSocket.adviseOnSpecificAddressPackets(lifetime, peer) { buf ->
      val traceKey = 49041028102502L.toInt()
      logger.trace {
        name + decodeString(1091550960 - 37716, 1091550960 - 31011, traceKey) + peer.printToString() +
        decodeString(1091550960 - 37715, 1091550960 - 28351, traceKey) + buf.size
      }
      socketReceivedDatagrams.add(peer to buf)
      // Wakes the transport thread so the datagram is processed without waiting for the quiche
      // timer.
      wakeupQueue.add(true)
    }
    // Datagrams from any other address are only logged and then dropped.
    localSocket.adviseOnRemainingPackets(lifetime) { addr, buf ->
      val traceKey = 50511687148654L.toInt()
      logger.trace {
        name + decodeString(-1423158060 - 56892, 1423158060 + 64166, traceKey) + addr.printToString() +
        decodeString(-1423158060 - 56895, -1423289130 + 47203, traceKey) + buf.size
      }
    }
    // Pre-loads one wakeup, so the thread's first wait returns at once and the first handshake
    // packet goes out with no delay.
    wakeupQueue.add(true)

    connection = quicConnection()

    logger.trace { name + decodeString(1256961300 - 19896, 1256961300 - 29253, key) }
    // Priority 10 is Thread.MAX_PRIORITY; being a daemon, this thread does not keep the JVM alive.
    val transportThread = thread(isDaemon = true, name = decodeString(1256961300 - 19895, 1256961300 - 41623, key) + peer, priority = 10) {
      quicThread()
    }

    // Teardown order matters: the thread is joined first, and it frees the connection as it exits,
    // so the state only becomes closed after the native side is done.
    lifetime.onTermination {
      val traceKey = 132818783331556L.toInt()
      logger.trace { name + decodeString(1214625690 + 48761, -1214625690 - 37463, traceKey) }
      ThreadUtil.gracefullyJoinThread(transportThread)
      // trySet is used here, unlike set elsewhere, since the thread may already have stored a
      // closed or failure state.
      connected.trySet(ClosedState)
    }

  }

  /**
   * Builds the client connection; the caller owns the returned handle and must free it with
   * quiche_conn_free.
   */
  private fun quicConnection() : PointerByReference {
    val key = 65734478057580L.toInt()
    // Random 16-byte source connection ID, so each connection attempt is distinct.
    val scid = Random.nextBytes(16)
    val quicheConfig = QuicheConfig().apply {
      setCommonSensibleOptions(idleTimeout)
      // Two application protocols are offered for negotiation.
      setSupportedProtocols(decodeString(3538890 + 49886, -3538890 - 43337, key), decodeString(3538890 + 49887, 3538890 + 47334, key))
    }
    // hostName is passed as quiche's server name, which it uses for TLS SNI and certificate
    // checks.
    return Quiche.library.quiche_connect(
      hostName, scid, NativeSize(scid.size.toLong()),
      localSockAddress.quicheSockAddr, localSockAddress.nativeSize,
      peerSockAddr.quicheSockAddr, peerSockAddr.nativeSize,
      quicheConfig.pointer
    )
  }

  /**
   * Event loop for the connection; every quiche call on connection happens here, so no locking is
   * needed around the native handle.
   */
  private fun quicThread() {
    val key = 134986695173595L.toInt()
    // Backing memory for quiche_send_info, reused for every send and zeroed in finally.
    val sendInfoStruct = Memory(512L)
    // a regular stop and a failure end with different log messages
    var stoppedNormally = false

    try {
      // Shared buffer for stream reads and outgoing packets; 65536 bytes covers the largest UDP
      // payload.
      val quicBuffer = ByteBuffer.allocate(65536)
      // One byte into which quiche writes the stream-finished flag on each read.
      val finBuffer = ByteBuffer.allocate(1)
      logger.info(name + decodeString(168031740 + 288, 168031740 - 8335, key))
      while (LockedProperty.isRunning(connected)) {
        logger.trace {
          name + decodeString(168031740 + 287, 168031740 - 554, key) +
          Quiche.library.quiche_conn_timeout_as_millis(connection) +
          decodeString(168031740 + 286, 168031740 - 13441, key)
        }
        // quiche reports "no timer" as UINT64_MAX, which reads as -1 in a signed Long; then the
        // wait falls back to 1_000_000_000 ns, one second.
        val timeoutN = Quiche.library.quiche_conn_timeout_as_nanos(connection).let { if (it < 0) 1_000_000_000L else it }
        // Returns early on any wakeup; the value taken is ignored, and extra queued wakeups only
        // cause extra, harmless passes.
        wakeupQueue.poll(timeoutN, TimeUnit.NANOSECONDS)

        // Checked again after the wait, because termination or a state change may have happened
        // while the thread was blocked.
        if (lifetime.isNotAlive || !LockedProperty.isRunning(connected)) {
          logger.info(name + decodeString(168031740 + 285, 168031740 - 1692, key) + connected.value +
                      decodeString(168031740 + 284, 168031740 - 5322, key) + lifetime.isAlive)
          break
        }

        // Drains every pending datagram before timers and sends, so quiche sees all input first.
        while (true) {
          val (peerAddr, data) = socketReceivedDatagrams.poll() ?: break
          logger.trace {
            name + decodeString(168031740 + 267, 168031740 - 28696, key) + peerAddr.printToString() +
            decodeString(168031740 + 266, -168031740 - 232, key) + QuicheCommon.toNativeSize(data.size)
          }
          val recvInfo = quiche_recv_info(
            peerSockAddr.quicheSockAddr, peerSockAddr.size(),
            localSockAddress.quicheSockAddr, localSockAddress.size()
          )
          // Any exception raised here or later in the loop is caught below and turns the state
          // into a failure carrying that exception.
          val readBytes = Quiche.library.quiche_conn_recv(connection, ByteBuffer.wrap(data), QuicheCommon.toNativeSize(data.size), recvInfo).toLong()
          QuicheCommon.assertQuicheError(decodeString(168031740 + 265, -168031740 - -21284, key), readBytes)
        }
        // Called on every pass; quiche does nothing if the timer has not expired, so calling it
        // early is harmless.
        Quiche.library.quiche_conn_on_timeout(connection)

        // Handshake completion is noticed here and promotes the state, which lets the stream read
        // below run on the same pass.
        if (connected.value == HandshakeState) {
          val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
          logger.trace { name + decodeString(168031740 + 264, -168031740 - 65, key) + established }
          if (established) {
            connected.set(ConnectedState)
          }
        }

        // A closed connection ends the loop: a normal close after connecting, or a timeout failure
        // if it closed mid-handshake; any other state lets the loop go on.
        if (QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_closed(connection))) {
          when (connected.value) {
            ConnectedState -> { connected.set(ClosedState); break }
            HandshakeState -> { connected.set(Active(QuicTimeoutException(decodeString(168031740 + 263, -168031740 - -8110, key)))); break }
            else -> {}
          }
        }

        if (LockedProperty.isConnected(connected)) {
          // Iterator over streams that currently have data; it must be released with
          // quiche_stream_iter_free, hence the finally.
          val readable = Quiche.library.quiche_conn_readable(connection)
          try {
            while (true) {
              val streamIdOut = LongByReference()
              if (!QuicheCommon.toBoolean(Quiche.library.quiche_stream_iter_next(readable, streamIdOut))) break
              // Reads at most 65536 bytes per stream per pass and writes the fin flag into
              // finBuffer.
              val receivedCount = Quiche.library.quiche_conn_stream_recv(
                connection, streamIdOut.value, quicBuffer, QuicheCommon.toNativeSize(quicBuffer.capacity()), finBuffer
              ).toLong()
              QuicheCommon.assertQuicheError(decodeString(168031740 + 262, 168031740 - 21634, key), receivedCount)
              logger.trace {
                name + decodeString(168031740 + 261, -168031740 - -19542, key) + streamIdOut.value + " " + receivedCount +
                decodeString(168031740 + 260, 168031740 - 29468, key)
              }
              // The data is copied because quicBuffer is reused by the next read and by the packet
              // flush.
              receivedQueue.add(quicBuffer.array().copyOf(receivedCount.toInt()))
              // When the peer finishes a stream, the whole connection is closed as an application
              // close with code 0 and no reason.
              if (QuicheCommon.toBoolean(finBuffer.get(0))) {
                logger.info(name + decodeString(168031740 + 275, 168031740 - 14881, key))
                val closeResult = Quiche.library.quiche_conn_close(connection, QuicheCommon.toByte(true), 0L, Pointer.NULL, QuicheCommon.toNativeSize(0))
                if (closeResult < 0) {
                  logger.warn(decodeString(168031740 + 274, 168031740 - 3555, key) + QuicheCommon.getQuicheErrorName(closeResult))
                }
                connected.set(ClosedState)
                // Leaves only the stream loop, so the send loop below still flushes the close
                // packet on this pass.
                break
              }
            }
          }
          finally {
            Quiche.library.quiche_stream_iter_free(readable)
          }
        }

        val established = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_established(connection))
        val inEarlyData = QuicheCommon.toBoolean(Quiche.library.quiche_conn_is_in_early_data(connection))
        logger.trace {
          name + decodeString(168031740 + 273, 168031740 - 18594, key) + established +
          decodeString(168031740 + 272, 168031740 + 567, key) + inEarlyData
        }
        // Data may go out once established or during 0-RTT early data; before that it stays
        // queued.
        if (established || inEarlyData) {
          while (true) {
            val arr = toSendQueue.poll() ?: break
            // Stream ID 4 has low bits 00, a client-initiated bidirectional stream; fin is false,
            // so the stream stays open.
            val res = Quiche.library.quiche_conn_stream_send(
              connection, 4L, arr, QuicheCommon.toNativeSize(arr.size), QuicheCommon.toByte(false)
            ).toLong()
            // Done means no flow-control capacity: the array goes back at the head, and the wakeup
            // it adds makes the next pass retry without waiting for the timer.
            if (QuicheCommon.isQuicheErrDone(res)) {
              logger.trace { decodeString(168031740 + 271, 168031740 - 4547, key) + arr.size }
              addToSendQueue(arr)
              break
            }
            QuicheCommon.assertQuicheError(decodeString(168031740 + 270, 168031740 + 1863, key), res)
            // quiche cannot accept more than offered, so such a count is treated as an I/O
            // failure.
            if (res > arr.size) {
              throw IOException(decodeString(168031740 + 269, -168031740 - -21973, key) + res +
                                decodeString(168031740 + 268, -168031740 - -9820, key) + arr.size)
            }
            else if (res < arr.size) {
              logger.trace {
                name + decodeString(168031740 + 315, -168031740 - -29345, key) + res +
                decodeString(168031740 + 314, 168031740 + 736, key) + arr.size
              }
              // Partial write example: a 100-byte array with res = 40 puts bytes 40 to 99 (60
              // bytes) back at the head, keeping order, and the next poll takes that remainder
              // first.
              addToSendQueue(arr.copyOfRange(res.toInt(), arr.size))
              // No progress at all stops this pass's sending instead of spinning on the same
              // bytes.
              if (res == 0L) break
            }
          }
        }

        // Pulls packets out of quiche until it reports Done, so every frame queued above,
        // including a close, reaches the socket.
        while (true) {
          // quiche writes from the array start, so position is reset before each packet.
          quicBuffer.rewind()
          logger.trace {
            name + decodeString(168031740 + 313, -168031740 - -258, key) + quicBuffer.capacity() +
            decodeString(168031740 + 312, -168031740 - -7214, key) + quicBuffer.printToString()
          }
          val writeBytes = Quiche.library.quiche_conn_send(
            connection, quicBuffer, QuicheCommon.toNativeSize(quicBuffer.capacity()), quiche_send_info(sendInfoStruct)
          ).toLong()
          logger.trace {
            name + decodeString(168031740 + 311, -168031740 - -4665, key) + writeBytes +
            decodeString(168031740 + 310, 168031740 - 6006, key)
          }
          // Done is the normal end of this loop, not an error.
          if (QuicheCommon.isQuicheErrDone(writeBytes)) break
          QuicheCommon.assertQuicheError(decodeString(168031740 + 309, -168031740 - -10384, key), writeBytes)
          logger.trace {
            name + decodeString(168031740 + 308, 168031740 - 22888, key) + writeBytes +
            decodeString(168031740 + 323, 168031740 - 1491, key)
          }
          try {
            logger.trace {
              name + decodeString(168031740 + 322, 168031740 - 26998, key) + writeBytes +
              decodeString(168031740 + 321, 168031740 - 5245, key) + localSocket.localAddress.printToString() +
              decodeString(168031740 + 320, -168031740 - -23255, key) + peer.printToString()
            }
            // Only the first writeBytes bytes form the packet; the rest of the buffer is stale.
            localSocket.send(quicBuffer.array().copyOf(writeBytes.toInt()), peer)
          }
          catch (e: IOException) {
            // A failed socket send is logged, not fatal; the packet is lost and QUIC loss recovery
            // resends its data.
            logger.warn(name + decodeString(168031740 + 317, -168031740 - -88, key) + e.message, e)
          }
        }
      }
      // Reached only when the loop exits without an exception, which selects the final log
      // message.
      stoppedNormally = true
    }
    catch (e: InterruptedException) {
      logger.info(name + decodeString(168031740 + 299, 168031740 - 29686, key))
    }
    catch (e: Throwable) {
      logger.warn(name + decodeString(168031740 + 297, -168031740 - -17855, key) + e.message, e)
      // Any other failure is stored in the state with its cause, which also stops callers that
      // check running.
      connected.set(Active(e))
    }
    finally {
      // The handle is freed on every exit path, matching the ownership set up by quicConnection.
      Quiche.library.quiche_conn_free(connection)
      // JNA Memory.clear() zero-fills the send-info block.
      sendInfoStruct.clear()
      logger.info(name + if (stoppedNormally) decodeString(168031740 + 316, -168031740 - -27173, key)
                         else decodeString(168031740 + 298, -168031740 - -11650, key))
    }
  }

  /**
   * addFirst puts the bytes ahead of newer data so stream order holds, and the wakeup forces
   * another pass.
   */
  private fun addToSendQueue(arr: ByteArray) {
    toSendQueue.addFirst(arr)
    wakeupQueue.add(true)
  }

  companion object {
    /**
     * Cache of decoded strings, indexed in the same way as encodedStrings.
     */
    @Suppress("ReplaceGetOrSet")
    private val decodedStrings = arrayOfNulls<String>(60)

    /**
     * Built once, when the companion is initialized.
     */
    private val encodedStrings: Array<String?> = unpackEncodedStrings()

    // Splits the packed data into length-prefixed chunks and unmasks each chunk into the string table
    private fun unpackEncodedStrings(): Array<String?> {
      val result = arrayOfNulls<String>(60)
      var count = 0
      val packed = arrayOf("", "")
      val firstLengths = intArrayOf(8, 33)
      val keys = intArrayOf(113, 58)
      val mask = intArrayOf(36, 91, 116, 1, 33, 74, 91)
      for (part in packed.indices) {
        val data = packed[part]
        var length = firstLengths[part]
        var pos = 0
        while (true) {
          val chars = data.substring(pos, pos + length).toCharArray()
          for (k in chars.indices) {
            chars[k] = (chars[k].code xor (keys[part] xor mask[k % 7])).toChar()
          }
          result[count++] = String(chars).intern()
          pos += length
          if (pos >= data.length) break
          // After the first chunk, each chunk length is read from the char just before that chunk.
          length = data[pos].code
          pos++
        }
      }
      return result
    }

    // Decodes an entry of the string table on first use and caches the result
    private fun decodeString(i: Int, n1: Int, n2: Int): String {
      // Infix operators group left to right, so this is ((i xor n2) xor 4812) and 65535.
      val index = i xor n2 xor 4812 and 65535
      if (decodedStrings.get(index) == null) {
        val sym = encodedStrings.get(index)!!.toCharArray()
        // The seed comes from the table by the low byte of the first char, or 126 if the index
        // lies beyond the table.
        var key1 = decodeTable.getOrElse((sym[0].code and 0xFF)) { 126 } and 0xFF
        // The even-position key is the low byte of n1 xor n2 minus the seed, wrapped into 0..255.
        var key2 = ((n1 xor n2) and 0xFF) - key1
        if (key2 < 0) {
          key2 += 256
        }
        // The odd-position key uses the next byte of n1 xor n2 in the same way.
        var key3 = ((((n1 xor n2) and 65535).mod(65536)) shr 8) - key1
        if (key3 < 0) {
          key3 += 256
        }
        // Even and odd positions keep separate running keys, each updated from the char just
        // decoded.
        for (j in sym.indices) {
          val r = sym[j]
          if (j % 2 == 0) {
            sym[j] = (r.code xor key2).toChar()
            // (k shr 3) or (k shl 5), masked to 8 bits, rotates the key right by 3 before it is
            // mixed with the char.
            key2 = (sym[j].code and 0xFF) xor ((key2 shr 3) or (key2 shl 5))
            key2 = key2 and 0xFF
          } else {
            sym[j] = (r.code xor key3).toChar()
            key3 = (sym[j].code and 0xFF) xor ((key3 shr 3) or (key3 shl 5))
            key3 = key3 and 0xFF
          }
        }
        // Concurrent first calls may both decode an entry; each stores the same result.
        decodedStrings.set(index, String(sym).intern())
      }
      return decodedStrings.get(index)!!
    }

    /**
     * Byte lookup that supplies the first key for each decoded string.
     */
    private val decodeTable = intArrayOf(
      63,
      94,
      197,
      229,
      57,
      224,
      170,
      9,
      82,
      244,
      28,
      128,
      62,
      233,
      65,
      140,
      113,
      21,
      220,
      52,
      45,
      41,
      136,
      173,
      105,
      35,
      51,
      225,
      27,
      199,
      117,
      37,
      107,
      101,
      7,
      66,
      250,
      234,
      201,
      231,
      118,
      91,
      5,
      236,
      182,
      252,
      3,
      152,
      54,
      96,
      121,
      87,
      104,
      42,
      186,
      162,
      146,
      29,
      32,
      98,
      194,
      108,
      133,
      131,
      90,
      155,
      88,
      209,
      73,
      216,
      123,
      132,
      148,
      125,
      115,
      241,
      204,
      171,
      195,
      38,
      23,
      129,
      172,
      116,
      14,
      106,
      212,
      127,
      122,
      139,
      99,
      78,
      109,
      58,
      84,
      227,
      230,
      69,
      214,
      97,
      166,
      156,
      95,
      55,
      85,
      83,
      242,
      102,
      160,
      124,
      185,
      59,
      0,
      15,
      110,
      130,
      189,
      176,
      6,
      187,
      31,
      67,
      10,
      142,
      245,
      177,
      226,
      77,
      39,
      188,
      33,
      222,
      1,
      180,
      48,
      89,
      46,
      19,
      47,
      215,
      247,
      218,
      61,
      210,
      240,
      64,
      238,
      143,
      92,
      203,
      79,
      13,
      134,
      164,
      200,
      190,
      2,
      181,
      246,
      154,
      40,
      43,
      169,
      60,
      112,
      221,
      25,
      208,
      168,
      56,
      17,
      24,
      206,
      70,
      145,
      167,
      191,
      163,
      111,
      158,
      159,
      211,
      16,
      36,
      4,
      207,
      235,
      183,
      254,
      72,
      76,
      20,
      248,
      174,
      141,
      34,
      18,
      205,
      192,
      75,
      93,
      239,
      217,
      179,
      213,
      103,
      147,
      119,
      253,
      44,
      237,
      53,
      71,
      50,
      30,
      22,
      149,
      86,
      26,
      114,
      157,
      74,
      135,
      68,
      249,
      255,
      80,
      202,
      144,
      232,
      161,
      11,
      251,
      196,
      243,
      12,
      193,
      8,
      219,
      81,
      151,
      49,
      153,
      150,
      137,
      120,
      165,
      223,
      198,
      178,
      228,
      100,
      138,
      184,
      175
    )
  }

}
