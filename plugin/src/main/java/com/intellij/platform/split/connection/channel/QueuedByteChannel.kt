/*
 * Decouples writers from a gathering byte channel. write copies each caller's bytes into a
 * blocking queue created with no capacity bound and returns at once. A daemon thread started in
 * the constructor polls that queue, waits flushDelay, drains everything queued and sends the batch
 * with gathering writes. Reads, isOpen and close go straight to the wrapped channel. The queue and
 * the failure reference are the state shared between callers and the flush thread, and a recorded
 * failure both ends the flush loop and is rethrown by later writes.
 */
package com.intellij.platform.split.connection.channel

import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.split.connection.socket.FrameSource
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.platform.util.copyRemaining
import com.jetbrains.rd.util.RdDefaultErrorLoggerHolder
import com.jetbrains.rd.util.error
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import tlschannel.NeedsWriteException
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.nio.channels.GatheringByteChannel
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.time.Duration
import kotlin.time.DurationUnit

private val LOG = logger<QueuedByteChannel<*>>()

/**
 * T must be both a ByteChannel and a GatheringByteChannel so that flushBuffers can hand a whole
 * array of queued buffers to a single write call; flushDelay is the pause after each poll that
 * lets further writes join the same batch.
 */
class QueuedByteChannel<T>(
  private val lifetime: Lifetime,
  private val connectionName: String,
  private val channel: T,
  private val flushDelay: Duration,
) : ByteChannel, FrameSource where T : ByteChannel, T : GatheringByteChannel {
  // Holds private copies of caller data in write order; any thread fills it through write, and
  // only the flush thread drains it through flushBuffers.
  private val queue: BlockingQueue<ByteBuffer> = LinkedBlockingQueue()
  // Set only by recordFailure for unexpected write errors; once non-null, runWriteLoop stops and
  // every later write rethrows this same Throwable.
  private val failure = AtomicReference<Throwable>()

  // Prefix for every log line: decoded text from the companion table followed by connectionName.
  private val name: String = decrypt(1850970540 + (-20069).toChar().code, -1850970540 + -(-24334).toChar().code,
                                      77500240894993L.toInt()) + connectionName + ""

  override fun getName(): String = name

  // This block must stay after the queue, failure and name declarations, because the flush thread
  // starts here and reads those fields at once.
  init {
    // A daemon thread does not keep the JVM running, and maximum priority favours prompt flushing
    // over other work.
    val flushThread = thread(name = decrypt(1850970540 + (-20076).toChar().code, -1850970540 - 31895,
                                            77500240894993L.toInt()) + connectionName,
                             isDaemon = true,
                             priority = Thread.MAX_PRIORITY
    ) {
      runWriteLoop(this)
    }
    // On lifetime termination the join and interrupt work is handed to a pooled task, so the
    // termination callback itself does not wait.
    lifetime.onTerminationIfAlive { scheduleFlush(flushThread) }
  }

  override fun isOpen(): Boolean {
    return channel.isOpen
  }

  // Closes only the wrapped channel. The flush thread keeps polling until stopFlushThread
  // interrupts it or a failure is recorded, while write starts throwing ClosedChannelException.
  override fun close() {
    if (LOG.isTraceEnabled) {
      LOG.trace(name + decrypt(-1189722390 - 26191, 1189722390 + 30131, 40345733021640L.toInt()))
    }
    channel.close()
  }

  // Reads bypass the queue entirely and go directly to the wrapped channel.
  override fun read(dst: ByteBuffer): Int {
    return channel.read(dst)
  }

  // The return value counts bytes queued, not bytes written. A src with 100 bytes remaining
  // returns 100 at once, and those bytes reach the channel later from the flush thread. An empty
  // src queues nothing and returns 0.
  override fun write(src: ByteBuffer): Int {
    val stringKey = 54908466398852L.toInt()
    // Closed or dead is checked before a stored failure, so after close callers see
    // ClosedChannelException even if a failure was recorded.
    if (!isOpen() || lifetime.isNotAlive) {
      if (LOG.isTraceEnabled) {
        LOG.trace(name + decrypt(1604558940 - (-14716).toChar().code, 1604558940 - (-18702).toChar().code, stringKey) + isOpen() +
                  decrypt(1604558940 - (-14719).toChar().code, -1604427870 + -(-2489).toChar().code, stringKey) + lifetime.isAlive)
      }
      throw ClosedChannelException()
    }

    failure.get()?.let {
      if (LOG.isTraceEnabled) {
        LOG.trace(name + decrypt(1604558940 - (-14718).toChar().code, 1604558940 - (-5328).toChar().code, stringKey))
      }
      throw it
    }

    val bytesToWrite = src.remaining()
    if (bytesToWrite > 0) {
      // The data is copied so the caller may reuse its buffer as soon as write returns.
      queue.put(ByteBuffer.wrap(src.copyRemaining()))
    }
    else
    {
      return 0
    }

    logAfterQueued(bytesToWrite)
    return bytesToWrite
  }

  // firstElement is the buffer runWriteLoop already took with poll. It goes first so that write
  // order is kept, and drainTo then appends the rest in FIFO order. With no buffer passed and an
  // empty queue, nothing is written.
  private fun flushBuffers(firstElement: ByteBuffer? = null) {
    val byteBuffers = ArrayList<ByteBuffer>()

    if (firstElement != null) {
      byteBuffers.add(firstElement)
    }

    queue.drainTo(byteBuffers)

    if (byteBuffers.isEmpty()) {
      return
    }

    try {
      // The array holds the same buffer objects as the list, so the hasRemaining check below sees
      // the progress of each partial gathering write.
      val buffers = byteBuffers.toTypedArray()
      logBeforeWrite(byteBuffers)

      // Keep writing until every buffer is drained
      while (byteBuffers.any { it.hasRemaining() }) {
        channel.write(buffers)
      }
    }
    catch (t: ClosedByInterruptException) {
      handleWriteError(t, byteBuffers)
    }
    catch (t: InterruptedException) {
      handleWriteError(t, byteBuffers)
    }
    catch (t: ClosedChannelException) {
      handleWriteError(t, byteBuffers)
    }
    catch (t: NeedsWriteException) {
      handleWriteError(t, byteBuffers)
    }
    catch (t: Throwable) {
      recordFailure(t)
      handleWriteError(t, byteBuffers)
    }
  }

  // Runs the shutdown on the application's pooled executor, so the lifetime's termination handler
  // returns without waiting up to a second on joins.
  private fun scheduleFlush(flushThread: Thread) {
    logFlushScheduled()

    // Schedule the thread to finish
    AppExecutorUtil.getAppExecutorService().execute {
      stopFlushThread(flushThread)
    }
  }

  // Logs the error, warns when some buffer in the batch still had bytes left, and closes the
  // channel if it is still open. After that, write rejects new data with ClosedChannelException.
  private fun handleWriteError(t: Throwable, buffers: List<ByteBuffer>) {
    val stringKey = 126598883516018L.toInt()
    LOG.warn(name + decrypt(427550340 - (-23218).toChar().code, 427550340 - (-32245).toChar().code, stringKey), t)
    val hasUnsentBuffer = buffers.any { it.hasRemaining() }
    if (hasUnsentBuffer) {
      LOG.warn(name + decrypt(427550340 - (-23217).toChar().code, -427550340 - -31561, stringKey))
    }
    if (!isOpen()) {
      return
    }
    LOG.info(name + decrypt(427550340 - (-23216).toChar().code, -427550340 - -(-23635).toChar().code, stringKey))
    close()
  }

  // A message containing the decoded marker text, matched ignoring case, counts as expected and is
  // only logged together with the open state. Any other error, including one with a null message,
  // is stored in failure, which ends the flush loop.
  private fun recordFailure(t: Throwable) {
    val stringKey = 90112004980027L.toInt()
    val isExpectedFailure =
      t.message?.contains(decrypt(-703845900 + -(-30854).toChar().code, -703845900 - 15204, stringKey), ignoreCase = true) ?: false

    if (isExpectedFailure) {
      LOG.warn(name + decrypt(-703845900 + -(-30855).toChar().code, -703845900 - 24830, stringKey) + isOpen())
    }
    else {
      LOG.warn(name + decrypt(-703845900 + -(-30852).toChar().code, 703845900 + 26304, stringKey), t)
      failure.set(t)
    }
  }

  private fun logFlushScheduled() {
    if (LOG.isTraceEnabled) {
      LOG.trace(name + decrypt(311946600 + (-3276).toChar().code, 311946600 + (-7533).toChar().code, 32835336978393L.toInt()))
    }
  }

  // Waits about one second in total. The first 500 ms join lets the loop end on its own. The
  // interrupt then breaks poll or sleep with InterruptedException, or a blocked write if the
  // wrapped channel is interruptible. A second 500 ms join follows, and a warning is logged if the
  // thread still runs.
  private fun stopFlushThread(flushThread: Thread) {
    val stringKey = 70825937430441L.toInt()
    val exceptionHandler = RdDefaultErrorLoggerHolder.getDefaultErrorLogger()
    /*
    When the lifetime of *this* dies, make sure the flush thread finishes its work and stops.
    A pooled thread waits for the end of the flush thread, interrupting it if it takes too long.
     */
    try {
      flushThread.join(1000L / 2)
      flushThread.interrupt()
      flushThread.join(1000L / 2)
      if (flushThread.isAlive) {
        LOG.warn(name + decrypt(1926729000 - 21574, -1926729000 - -32166, stringKey))
      }
    }
    catch (t: Throwable) {
      exceptionHandler.error(
        decrypt(1926729000 - 21573, 1926729000 - 16252, stringKey) + (t.javaClass.name + " " + t.message + ""), t)
    }
  }

  // The byte total is summed over the whole batch only when trace logging is on, so the sum costs
  // nothing otherwise.
  private fun logBeforeWrite(byteBuffers: List<ByteBuffer>) {
    if (LOG.isTraceEnabled) {
      val stringKey = 76403422019417L.toInt()
      val totalBytes = byteBuffers.sumOf { it.remaining() }
      LOG.trace(name + decrypt(248770860 + 28374, -248770860 - 29496, stringKey) + totalBytes +
                decrypt(248770860 + 28375, 248770860 + 14480, stringKey))
    }
  }

  private fun logAfterQueued(bytes: Int) {
    if (LOG.isTraceEnabled) {
      val stringKey = 54908466398852L.toInt()
      LOG.trace(name + decrypt(1604558940 - (-14721).toChar().code, -1604427870 + -(-3209).toChar().code, stringKey) + bytes +
                decrypt(1604558940 - (-14720).toChar().code, 1604558940 - (-21823).toChar().code, stringKey))
    }
  }

  // A table of 32 encoded strings and a lazily filled cache of decoded ones, indexed the same way.
  companion object {
    // Encrypted string literals and the cache of their decoded forms
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    /**
     * Splits the data into parts. The first part's length is given, and each later length is read
     * from the char that follows the previous part. Each char is XORed with partKey xor xorMask(j
     * % 7), and then a second block is processed with its own first length and key before the loop
     * stops.
     */
    init {
      val strings = arrayOfNulls<String>(32)
      var count = 0
      var data = ""
      var length = data.length
      var partLength = '\b'.code
      var index = -1
      var partKey = 74
      var lastData = false
      while (true) {
        index++
        val chars = data.substring(index, index + partLength).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (partKey xor xorMask(j % 7))).toChar()
        }
        strings[count++] = String(chars).intern()
        index += partLength
        if (index < length) {
          partLength = data[index].code
          continue
        }
        if (lastData) {
          break
        }
        data = ""
        length = data.length
        partLength = '7'.code
        index = -1
        partKey = 59
        lastData = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(32)
    }

    /**
     * The mask repeats every 7 positions because callers pass j % 7; position 6 falls through to
     * the else branch.
     */
    private fun xorMask(position: Int): Int = when (position) {
      0 -> 54
      1 -> 20
      2 -> 51
      3 -> 96
      4 -> 113
      5 -> 103
      else -> 64
    }

    /**
     * Maps the low byte of an entry's first char to a shift that decrypt subtracts from both
     * starting keys; inputs 0 to 254 are listed, and 255 takes the else branch.
     */
    private fun keyShift(value: Int): Int = when (value) {
      0 -> 180
      1 -> 83
      2 -> 21
      3 -> 243
      4 -> 162
      5 -> 2
      6 -> 156
      7 -> 88
      8 -> 114
      9 -> 123
      10 -> 39
      11 -> 79
      12 -> 255
      13 -> 23
      14 -> 56
      15 -> 27
      16 -> 25
      17 -> 62
      18 -> 246
      19 -> 179
      20 -> 195
      21 -> 86
      22 -> 121
      23 -> 176
      24 -> 92
      25 -> 183
      26 -> 155
      27 -> 235
      28 -> 24
      29 -> 109
      30 -> 124
      31 -> 214
      32 -> 134
      33 -> 63
      34 -> 106
      35 -> 133
      36 -> 157
      37 -> 12
      38 -> 177
      39 -> 113
      40 -> 135
      41 -> 22
      42 -> 202
      43 -> 242
      44 -> 66
      45 -> 107
      46 -> 204
      47 -> 76
      48 -> 209
      49 -> 54
      50 -> 125
      51 -> 186
      52 -> 219
      53 -> 69
      54 -> 130
      55 -> 182
      56 -> 139
      57 -> 146
      58 -> 68
      59 -> 211
      60 -> 251
      61 -> 154
      62 -> 44
      63 -> 223
      64 -> 224
      65 -> 152
      66 -> 9
      67 -> 144
      68 -> 253
      69 -> 141
      70 -> 101
      71 -> 47
      72 -> 120
      73 -> 95
      74 -> 248
      75 -> 149
      76 -> 197
      77 -> 210
      78 -> 20
      79 -> 55
      80 -> 226
      81 -> 98
      82 -> 94
      83 -> 15
      84 -> 194
      85 -> 147
      86 -> 37
      87 -> 111
      88 -> 122
      89 -> 29
      90 -> 196
      91 -> 84
      92 -> 239
      93 -> 169
      94 -> 17
      95 -> 48
      96 -> 174
      97 -> 97
      98 -> 163
      99 -> 10
      100 -> 59
      101 -> 160
      102 -> 168
      103 -> 247
      104 -> 167
      105 -> 115
      106 -> 193
      107 -> 234
      108 -> 8
      109 -> 192
      110 -> 7
      111 -> 89
      112 -> 13
      113 -> 148
      114 -> 212
      115 -> 5
      116 -> 61
      117 -> 249
      118 -> 208
      119 -> 118
      120 -> 173
      121 -> 252
      122 -> 38
      123 -> 19
      124 -> 203
      125 -> 41
      126 -> 200
      127 -> 178
      128 -> 14
      129 -> 220
      130 -> 60
      131 -> 34
      132 -> 99
      133 -> 161
      134 -> 143
      135 -> 52
      136 -> 119
      137 -> 43
      138 -> 227
      139 -> 225
      140 -> 4
      141 -> 205
      142 -> 6
      143 -> 218
      144 -> 67
      145 -> 164
      146 -> 45
      147 -> 78
      148 -> 75
      149 -> 187
      150 -> 229
      151 -> 175
      152 -> 131
      153 -> 199
      154 -> 189
      155 -> 0
      156 -> 102
      157 -> 230
      158 -> 250
      159 -> 57
      160 -> 207
      161 -> 145
      162 -> 100
      163 -> 18
      164 -> 28
      165 -> 26
      166 -> 81
      167 -> 238
      168 -> 237
      169 -> 150
      170 -> 142
      171 -> 117
      172 -> 96
      173 -> 236
      174 -> 110
      175 -> 71
      176 -> 228
      177 -> 138
      178 -> 58
      179 -> 77
      180 -> 42
      181 -> 140
      182 -> 222
      183 -> 116
      184 -> 128
      185 -> 80
      186 -> 136
      187 -> 159
      188 -> 126
      189 -> 91
      190 -> 201
      191 -> 216
      192 -> 215
      193 -> 3
      194 -> 108
      195 -> 31
      196 -> 233
      197 -> 46
      198 -> 90
      199 -> 245
      200 -> 103
      201 -> 158
      202 -> 72
      203 -> 221
      204 -> 87
      205 -> 170
      206 -> 206
      207 -> 188
      208 -> 104
      209 -> 50
      210 -> 151
      211 -> 166
      212 -> 137
      213 -> 65
      214 -> 105
      215 -> 129
      216 -> 153
      217 -> 244
      218 -> 172
      219 -> 11
      220 -> 184
      221 -> 35
      222 -> 127
      223 -> 93
      224 -> 232
      225 -> 51
      226 -> 191
      227 -> 132
      228 -> 49
      229 -> 165
      230 -> 213
      231 -> 74
      232 -> 231
      233 -> 16
      234 -> 40
      235 -> 241
      236 -> 53
      237 -> 33
      238 -> 85
      239 -> 73
      240 -> 240
      241 -> 64
      242 -> 112
      243 -> 30
      244 -> 185
      245 -> 32
      246 -> 82
      247 -> 217
      248 -> 254
      249 -> 1
      250 -> 171
      251 -> 36
      252 -> 181
      253 -> 198
      254 -> 190
      else -> 70
    }

    /**
     * The index is folded to 16 bits and must land inside the 32-entry arrays. Each string is
     * decoded once and then served from the cache. Even and odd chars use separate running keys,
     * and after each char its key is rotated right by 3 within 8 bits and XORed with the decoded
     * char, so every char depends on the one two places before it.
     */
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      val index = (id xor key xor 0x5f55) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val shift = keyShift(chars[0].code and 0xff)
        val mixed = seed xor key
        // Subtracting the shift can go below zero, so 256 is added to keep each key in 0 to 255.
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
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    /**
     * The loop runs until a failure is recorded or the thread is interrupted. poll waits up to one
     * second and returns null when idle, in which case flushBuffers finds an empty queue and
     * returns. An interrupt during poll or sleep ends the loop through the InterruptedException
     * branch, and any other Throwable is logged as an error. Both paths reach the final debug
     * line.
     */
    private fun runWriteLoop(queuedChannel: QueuedByteChannel<*>) {
      val stringKey = 126961002560981L.toInt()
      LOG.debug(decrypt(1769313930 - 13299, -1769313930 - -25230, stringKey) + queuedChannel.connectionName +
                decrypt(1769313930 - 13298, -1769313930 - -10476, stringKey))
      try {
        while (queuedChannel.failure.get() == null && !Thread.currentThread().isInterrupted) {
          if (LOG.isTraceEnabled) {
            LOG.trace(queuedChannel.name + decrypt(1769313930 - 13297, -1769313930 - -10338, stringKey))
          }
          val polledByteBuffer = queuedChannel.queue.poll(1000, TimeUnit.MILLISECONDS)
          if (LOG.isTraceEnabled) {
            LOG.trace(queuedChannel.name + decrypt(1769313930 - 13296, -1769313930 - -25816, stringKey) + queuedChannel.queue.size)
          }
          // This sleep runs even after an idle poll. With a flushDelay of 5 ms, writes arriving
          // within 5 ms of the first buffer join its batch.
          Thread.sleep(queuedChannel.flushDelay.toLong(DurationUnit.MILLISECONDS))
          queuedChannel.flushBuffers(polledByteBuffer)
          // Keeps draining while buffers remain, but stops as soon as a failure is stored, so no
          // further writes are tried after an unexpected error.
          while (queuedChannel.queue.isNotEmpty() && queuedChannel.failure.get() == null) {
            queuedChannel.flushBuffers()
          }
        }
      }
      catch (e: InterruptedException) {
        LOG.debug(queuedChannel.name + decrypt(1769313930 - 13295, 1769313930 - 24202, stringKey))
      }
      catch (t: Throwable) {
        LOG.error(queuedChannel.name + decrypt(1769313930 - 13294, 1769313930 - 13526, stringKey) + t.message, t)
      }
      LOG.debug(queuedChannel.name + decrypt(1769313930 - 13293, 1769313930 - 14619, stringKey))
    }
  }
}
