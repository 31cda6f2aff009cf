/*
 * Holds a connection's current state and checks each requested transition against a fixed table
 * before accepting it. Requests from publishState go into the updates flow, where a single
 * collector compares each one with the latest value replayed by state and emits it only if it is
 * allowed. A second collector passes every accepted state, starting with the replayed initial
 * NotConnected, to the subclass's onStateChanged. The log and exception texts come from
 * decodeString, which caches what it builds from the packed tables at the bottom of the file.
 */
package com.intellij.platform.split.connection.state

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.property.ConnectionState
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Closed
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Connected
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Connecting
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Declined
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Faulted
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.NotConnected
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Terminated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class ConnectionStateHolder(protected val scope: CoroutineScope) {
  /**
   * Replays one value, so a new collector or first() always sees the most recent accepted state;
   * the extra buffer of 10 lets emit return without waiting for slow collectors until they fall
   * that far behind.
   */
  protected val state = MutableSharedFlow<ConnectionStateKind>(
    replay = REPLAY_COUNT,
    extraBufferCapacity = BUFFER_CAPACITY
  )
  /**
   * Requested states that have not been checked yet; the collector set up in init drains them in
   * order.
   */
  private val updates = MutableSharedFlow<ConnectionStateKind>(
    replay = REPLAY_COUNT,
    extraBufferCapacity = BUFFER_CAPACITY
  )

  abstract val logTag: String

  abstract suspend fun terminate(exitCode: Int, message: String?)

  init {
    val flags = strings
    // tryEmit succeeds here because the flow has buffer room and no collectors yet, so
    // NotConnected is in place before either coroutine starts.
    state.tryEmit(initialState)
    // Routing every request through this one collector means each check and its emit finish before
    // the next request is looked at.
    scope.launch {
      updates.collect { newValue ->
        if (isTransitionAllowed(state.first(), newValue)) {
          state.emit(newValue)
        }
      }
    }
    scope.launch {
      state.collect { onStateChanged(it) }
    }
    if (flags != null) {
      ConnectionState.setEnabled(!ConnectionState.isEnabled())
    }
  }

  val states: SharedFlow<ConnectionStateKind>
    get() = state.asSharedFlow()

  /**
   * Only queues the request; the caller cannot tell whether the transition is later accepted,
   * rejected or thrown on.
   */
  suspend fun publishState(state: ConnectionStateKind) {
    // Nothing is queued while strings is set.
    if (strings != null) return
    if (LOG.isDebugEnabled) LOG.debug(logTag + decodeString(-118157836, 118141355, 130253591342351L.toInt()) + state, null)
    updates.emit(state)
  }

  abstract suspend fun onStateChanged(state: ConnectionStateKind)

  /**
   * Returns the replayed latest value without waiting, because state always holds one.
   */
  suspend fun getCurrentState(): ConnectionStateKind {
    return state.first()
  }

  /**
   * Returns false for a repeat of the current state, which drops it quietly. A transition the
   * table marks invalid is still accepted after an error is logged, and two kinds of request throw
   * instead.
   */
  private fun isTransitionAllowed(currentValue: ConnectionStateKind, newValue: ConnectionStateKind): Boolean {
    if (strings == null && LOG.isDebugEnabled)
      LOG.debug(logTag + decodeString(-1821753206, -1821760239, 1788528140402L.toInt()) + currentValue +
                decodeString(-1821753205, -1821759442, 1788528140402L.toInt()) + newValue, null)

    // Any request for NotConnected throws: from Terminated it reaches rejectTerminated below, and
    // from every other state it throws here.
    if (newValue is NotConnected && currentValue !is Terminated) rejectNotConnected(currentValue, newValue)

    return when (currentValue) {
      is NotConnected -> newValue is Connecting || logInvalidTransition(currentValue, newValue)
      is Connecting -> {
        // From Connecting, every state except another Connecting is accepted.
        when (newValue) {
          is Connecting -> false
          else -> true
        }
      }
      is Connected -> {
        // Going back to Connecting from Connected is logged as an error but still accepted.
        when (newValue) {
          is Connecting -> logInvalidTransition(currentValue, newValue)
          is Connected -> false
          else -> true
        }
      }
      is Faulted -> {
        // Faulted, Closed and Declined each accept Connecting or Terminated. Any other new state
        // is logged as an error and still accepted.
        when (newValue) {
          is Connecting -> true
          is Faulted -> false
          is Terminated -> true
          else -> logInvalidTransition(currentValue, newValue)
        }
      }
      is Closed -> {
        when (newValue) {
          is Connecting -> true
          is Closed -> false
          is Terminated -> true
          else -> logInvalidTransition(currentValue, newValue)
        }
      }
      is Declined -> {
        when (newValue) {
          is Connecting -> true
          is Declined -> false
          is Terminated -> true
          else -> logInvalidTransition(currentValue, newValue)
        }
      }
      is Terminated -> {
        // Terminated is final: a repeat is dropped and any other state throws.
        when (newValue) {
          is Terminated -> false
          else -> rejectTerminated(currentValue, newValue)
        }
      }
    }
  }

  private fun rejectNotConnected(currentState: ConnectionStateKind, newState: NotConnected): Nothing {
    throw IllegalStateException(decodeString(-1564442882, 1564446278, 54096677543424L.toInt()) + currentState +
                                decodeString(-1564442881, 1564448338, 54096677543424L.toInt()) + newState)
  }

  /**
   * Always returns true, so the caller goes ahead with the transition after the error is logged.
   */
  private fun logInvalidTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean {
    LOG.error("${decodeString(1677992579, 1678007256, 52371153207935L.toInt())}$currentState${decodeString(1677992576, -1677997523, 52371153207935L.toInt())}$newState")
    return true
  }

  private fun rejectTerminated(currentState: Terminated, newState: ConnectionStateKind): Nothing {
    throw IllegalStateException("${decodeString(1785005643, -1785024266, 101737400297142L.toInt())}$currentState${decodeString(1785005641, -1785008412, 101737400297142L.toInt())}$newState")
  }

  companion object {
    private const val REPLAY_COUNT: Int = 1
    private const val BUFFER_CAPACITY: Int = 10

    private val LOG: Logger = Logger.getInstance(Companion::class.java)

    private val initialState: ConnectionStateKind = NotConnected

    /**
     * When set to a non-null value, publishState does nothing and isTransitionAllowed writes no
     * debug log.
     */
    @JvmStatic
    var strings: Array<String>? = null
  }
}

// Looks up a cached string or unmasks the packed one with a rolling per-parity key.
private fun decodeString(key1: Int, key2: Int, key3: Int): String {
  // The low 16 bits of key1 xor key3 xor the constant select the slot, which must be below 9.
  val index = (key1 xor key3 xor 0xffffe0fa.toInt()) and 0xffff
  if (decodedStrings[index] == null) {
    val chars = encodedStrings[index]!!.toCharArray()
    // The low byte of the packed text's first character picks an offset from SHIFT_TABLE, which
    // has 256 entries.
    val m1 = SHIFT_TABLE[chars[0].code and 0xff] - (140 - 140)
    // Both starting keys come from key2 xor key3: the low byte for k1 and the next byte for k2.
    // Each has the offset subtracted and is wrapped back into 0..255.
    var k1: Int = ((key2 xor key3) and 0xff) - m1
    if (k1 < 0) {
      k1 += 0x100
    }
    var k2: Int = ((key2 xor key3) and 0xffff) ushr 8
    k2 -= m1
    if (k2 < 0) {
      k2 += 0x100
    }

    // Characters at even positions use k1 and those at odd positions use k2. Each key is updated
    // from the character it just produced.
    for (i in chars.indices) {
      val ch = chars[i]
      if (i % 2 == 0) {
        // Once masked with 0xff, this amounts to an 8-bit rotate left by 5.
        val sum = (k1 shl (0xff - 0xfa)) or (k1 shr (832 - 829))
        chars[i] = (ch.code xor k1).toChar()
        k1 = (sum xor chars[i].code)
        k1 = k1 and 0xff
      } else {
        val sum = (k2 shl (0x315 - 0x310)) or (k2 shr (167-164))
        chars[i] = (ch.code xor k2).toChar()
        k2 = (sum xor chars[i].code)
        k2 = k2 and 0xff
      }
    }

    // The result is cached, so later calls with the same slot skip the work.
    decodedStrings[index] = String(chars).intern()
  }

  return decodedStrings[index]!!
}

// Splits the packed data into length-prefixed chunks and unmasks each chunk.
private fun unpackStrings(): Array<String?> {
  // Nine slots, matching the size of decodedStrings.
  val unpacked = arrayOfNulls<String>(9)
  var count = 0
  var packed = ""
  var chunkLength = 14
  var mask = 121
  var lastPart = false
  var position = -1
  while (true) {
    position++
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    var i = 0
    do {
      // Each character is xored with the current mask and a CHUNK_MASKS entry that repeats every 7
      // characters.
      chars[i] = (chars[i].code xor (mask xor CHUNK_MASKS[i % 7])).toChar()
      i++
    } while (i < chars.size)
    unpacked[count++] = String(chars).intern()
    position += chunkLength
    // The character after each chunk gives the length of the next chunk.
    if (position < packed.length) {
      chunkLength = packed[position].code
      continue
    }
    // There are two passes, each with its own source, first length and mask. The loop stops after
    // the second pass.
    if (lastPart) break
    packed = ""
    chunkLength = '"'.code
    mask = 16
    lastPart = true
    position = -1
  }
  return unpacked
}

private val decodedStrings = arrayOfNulls<String>(9)

private val CHUNK_MASKS = intArrayOf(105, 44, 11, 76, 117, 118, 66)

/**
 * This must stay below CHUNK_MASKS, because top-level properties are initialized in file order and
 * unpackStrings reads CHUNK_MASKS.
 */
private val encodedStrings = unpackStrings()

private val SHIFT_TABLE = intArrayOf(
  20, 42, 106, 142, 169, 107, 255, 110, 34, 101,
  132, 200, 122, 160, 67, 95, 251, 208, 156, 53,
  188, 18, 33, 8, 178, 76, 189, 197, 206, 62,
  70, 219, 5, 185, 75, 252, 147, 175, 205, 64,
  202, 37, 66, 239, 216, 47, 55, 170, 217, 120,
  127, 245, 247, 181, 56, 81, 10, 40, 59, 83,
  240, 96, 226, 179, 19, 153, 131, 16, 102, 220,
  31, 191, 4, 63, 199, 126, 84, 225, 48, 172,
  60, 51, 135, 123, 52, 69, 141, 104, 235, 183,
  187, 167, 80, 242, 241, 58, 93, 41, 140, 144,
  244, 85, 99, 243, 116, 166, 124, 30, 237, 213,
  121, 74, 36, 210, 73, 146, 238, 137, 103, 22,
  21, 105, 253, 71, 7, 234, 215, 39, 14, 233,
  2, 161, 119, 222, 12, 118, 129, 159, 157, 193,
  50, 87, 207, 195, 108, 203, 72, 44, 78, 92,
  254, 125, 89, 25, 100, 45, 54, 15, 223, 113,
  209, 65, 171, 196, 231, 133, 23, 230, 13, 29,
  9, 98, 90, 138, 250, 32, 79, 24, 165, 190,
  221, 246, 77, 97, 162, 155, 194, 61, 68, 57,
  154, 82, 17, 136, 152, 145, 184, 26, 1, 176,
  27, 192, 28, 151, 173, 182, 130, 177, 249, 115,
  174, 35, 148, 117, 86, 164, 212, 91, 111, 158,
  49, 6, 109, 198, 218, 232, 204, 227, 163, 3,
  46, 112, 228, 134, 149, 224, 128, 0, 38, 186,
  211, 180, 43, 143, 201, 114, 248, 236, 168, 139,
  94, 214, 150, 229, 88, 11
)
