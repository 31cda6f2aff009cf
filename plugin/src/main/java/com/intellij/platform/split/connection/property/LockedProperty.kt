/*
 * Holds a connection state behind a ReentrantLock and lets rd reactive code and coroutine flows
 * observe it. Every write goes through setIfChanged, which checks the transition and stores the
 * new state under the lock. The value setter and trySet then fire changeSignal after the lock is
 * released, and only when the stored state changed. advise reads the current state and subscribes
 * under that same lock, and asFlow wraps the property in a PropertyFlow. Messages for rejected
 * transitions come from a string table that the companion unpacks once at class load and decodes
 * lazily, one entry at a time.
 */
package com.intellij.platform.split.connection.property

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * A thread-safe property holding a connection state.
 *
 * Transitions between states are validated under a lock; invalid transitions throw.
 */
class LockedProperty() : IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {

  companion object {
    /** Whether [property]'s connection has not ended (it is not closing, closed or failed). */
    fun isRunning(property: LockedProperty): Boolean = property.value.let { it == InitialState || it == HandshakeState || it == ConnectedState }
    fun isConnected(property: LockedProperty): Boolean = property.value == ConnectedState

    /**
     * Entries unpacked by init, indexed by slot; decodeString turns each into its final text.
     */
    private val encodedStrings: Array<String?>
    /**
     * Lazily filled cache the same size as encodedStrings; a null entry means that slot has not
     * been decoded yet.
     */
    private val decodedStrings: Array<String?>

    init {
      // Two packed blobs; each entry is prefixed by its length and masked with the blob's key
      val strings = arrayOfNulls<String>(13)
      var index = 0
      var blob = ""
      var length = blob.length
      // The first entry of each blob has a fixed length of 8; every later entry's length is read
      // from the character just before it.
      var partLength = 8
      var pos = -1
      var key = 122
      var secondBlob = false
      while (true) {
        // Steps past the length prefix, or from -1 to 0 at the start, so the substring begins at
        // the entry's first character.
        pos++
        val chars = blob.substring(pos, pos + partLength).toCharArray()
        var i = 0
        do {
          // Each character is XORed with the blob key combined with one of seven masks chosen by
          // its position modulo 7, so position 7 reuses the mask of position 0.
          val mask = when (i % 7) {
            0 -> 27
            1 -> 6
            2 -> 36
            3 -> 97
            4 -> 24
            5 -> 89
            else -> 12
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
          i++
        } while (i < chars.size)
        strings[index++] = String(chars).intern()
        pos += partLength
        // After an entry, pos points at the next entry's length prefix; only at the end of the
        // blob does the loop switch blobs or stop.
        if (pos < length) {
          partLength = blob[pos].code
          continue
        }
        // The second pass resets the cursor and length and uses a different key; the loop ends
        // once that blob is used up.
        if (secondBlob) break
        secondBlob = true
        blob = ""
        length = blob.length
        partLength = 8
        pos = -1
        key = 80
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(13)
    }

    /** Decodes (and caches) the table entry selected by [first] and [seed]. */
    private fun decodeString(first: Int, second: Int, seed: Int): String {
      // The slot mixes first with seed and a constant and keeps 16 bits; it must land inside the
      // 13-entry tables, or indexing throws.
      val slot = (first xor seed xor 0x5331) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first stored character selects a shift from a fixed 256-way
        // table, and both keys are reduced by it.
        val shift = when (chars[0].code and 0xff) {
          0 -> 3; 1 -> 13; 2 -> 77; 3 -> 58; 4 -> 33; 5 -> 62; 6 -> 187; 7 -> 16
          8 -> 61; 9 -> 64; 10 -> 168; 11 -> 88; 12 -> 101; 13 -> 6; 14 -> 160; 15 -> 194
          16 -> 102; 17 -> 68; 18 -> 81; 19 -> 219; 20 -> 63; 21 -> 97; 22 -> 229; 23 -> 70
          24 -> 119; 25 -> 36; 26 -> 74; 27 -> 71; 28 -> 55; 29 -> 255; 30 -> 46; 31 -> 186
          32 -> 38; 33 -> 130; 34 -> 79; 35 -> 137; 36 -> 48; 37 -> 7; 38 -> 243; 39 -> 201
          40 -> 32; 41 -> 205; 42 -> 214; 43 -> 175; 44 -> 193; 45 -> 235; 46 -> 59; 47 -> 25
          48 -> 109; 49 -> 120; 50 -> 24; 51 -> 213; 52 -> 4; 53 -> 100; 54 -> 103; 55 -> 221
          56 -> 34; 57 -> 82; 58 -> 65; 59 -> 163; 60 -> 174; 61 -> 236; 62 -> 190; 63 -> 179
          64 -> 144; 65 -> 157; 66 -> 147; 67 -> 224; 68 -> 226; 69 -> 238; 70 -> 184; 71 -> 108
          72 -> 86; 73 -> 244; 74 -> 69; 75 -> 118; 76 -> 192; 77 -> 47; 78 -> 114; 79 -> 133
          80 -> 21; 81 -> 42; 82 -> 41; 83 -> 199; 84 -> 253; 85 -> 115; 86 -> 211; 87 -> 146
          88 -> 134; 89 -> 249; 90 -> 22; 91 -> 49; 92 -> 198; 93 -> 203; 94 -> 171; 95 -> 40
          96 -> 152; 97 -> 172; 98 -> 242; 99 -> 209; 100 -> 35; 101 -> 247; 102 -> 8; 103 -> 140
          104 -> 132; 105 -> 27; 106 -> 105; 107 -> 87; 108 -> 196; 109 -> 230; 110 -> 227; 111 -> 67
          112 -> 239; 113 -> 210; 114 -> 208; 115 -> 131; 116 -> 75; 117 -> 155; 118 -> 181; 119 -> 60
          120 -> 191; 121 -> 231; 122 -> 216; 123 -> 123; 124 -> 56; 125 -> 45; 126 -> 95; 127 -> 26
          128 -> 90; 129 -> 2; 130 -> 185; 131 -> 223; 132 -> 20; 133 -> 39; 134 -> 122; 135 -> 162
          136 -> 128; 137 -> 250; 138 -> 165; 139 -> 217; 140 -> 207; 141 -> 150; 142 -> 161; 143 -> 246
          144 -> 15; 145 -> 125; 146 -> 241; 147 -> 149; 148 -> 215; 149 -> 66; 150 -> 80; 151 -> 135
          152 -> 116; 153 -> 104; 154 -> 19; 155 -> 78; 156 -> 30; 157 -> 218; 158 -> 57; 159 -> 107
          160 -> 237; 161 -> 94; 162 -> 148; 163 -> 10; 164 -> 159; 165 -> 139; 166 -> 206; 167 -> 129
          168 -> 0; 169 -> 127; 170 -> 254; 171 -> 31; 172 -> 220; 173 -> 54; 174 -> 85; 175 -> 11
          176 -> 18; 177 -> 73; 178 -> 106; 179 -> 202; 180 -> 180; 181 -> 50; 182 -> 53; 183 -> 28
          184 -> 234; 185 -> 204; 186 -> 170; 187 -> 245; 188 -> 158; 189 -> 89; 190 -> 112; 191 -> 83
          192 -> 29; 193 -> 225; 194 -> 188; 195 -> 200; 196 -> 93; 197 -> 23; 198 -> 9; 199 -> 176
          200 -> 248; 201 -> 173; 202 -> 222; 203 -> 117; 204 -> 177; 205 -> 1; 206 -> 166; 207 -> 189
          208 -> 197; 209 -> 110; 210 -> 96; 211 -> 252; 212 -> 164; 213 -> 17; 214 -> 182; 215 -> 232
          216 -> 183; 217 -> 126; 218 -> 195; 219 -> 5; 220 -> 121; 221 -> 151; 222 -> 233; 223 -> 99
          224 -> 37; 225 -> 72; 226 -> 138; 227 -> 156; 228 -> 98; 229 -> 111; 230 -> 113; 231 -> 178
          232 -> 143; 233 -> 52; 234 -> 124; 235 -> 153; 236 -> 44; 237 -> 43; 238 -> 142; 239 -> 251
          240 -> 240; 241 -> 228; 242 -> 141; 243 -> 12; 244 -> 154; 245 -> 76; 246 -> 212; 247 -> 92
          248 -> 91; 249 -> 51; 250 -> 167; 251 -> 14; 252 -> 84; 253 -> 145; 254 -> 136
          else -> 169
        }
        val mixed = second xor seed
        // evenKey comes from the low byte of second XOR seed and oddKey from the next byte, each
        // minus shift and wrapped into 0..255; for example, a low byte of 10 with a shift of 30
        // gives -20, then 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate running keys; after each character its key is
        // rotated right by 3 within 8 bits (1 becomes 32) and XORed with the decoded character, so
        // each output depends on every earlier character of the same parity.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Cached, so later calls for the same slot return the stored string without decoding
        // again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }

  /**
   * Guards every state store and the read-then-subscribe in advise; being reentrant lets trySet
   * call setIfChanged while already holding it.
   */
  private val lock = ReentrantLock()

  private val changeSignal: Signal<ConnectionState> = Signal()
  /**
   * Written only under lock, but the value getter reads it without taking the lock.
   */
  private var _value: ConnectionState = InitialState

  override var value: ConnectionState
    get() {
      return _value
    }

    set(value) {
      // The signal fires outside the lock and only when a change was stored, so equal or ignored
      // writes notify nobody; invalid transitions throw before anything fires.
      if (!setIfChanged(value)) return
      changeSignal.fire(value)
    }

  override val change: ISource<ConnectionState>
    get() = changeSignal

  override fun set(value: ConnectionState) {
    this.value = value
  }

  /**
   * Only from InitialState or ConnectedState is the request passed to setIfChanged; otherwise it
   * returns false with no check. For example, from HandshakeState, trySet(ClosingState) returns
   * false, while value = ClosingState throws.
   */
  fun trySet(value: ConnectionState): Boolean {
    val updated = lock.withLock {
      // The current state is checked and the new one stored under one lock hold, so no other
      // writer can change the state in between.
      when (this.value) {
        InitialState,
        ConnectedState -> setIfChanged(value)
        else -> false
      }
    }
    if (!updated) return false
    changeSignal.fire(value)
    return true
  }

  /**
   * The block runs on the caller's thread, outside the lock, only after a stored change has been
   * signalled.
   */
  fun trySetAndRun(value: ConnectionState, block: () -> Unit) {
    if (!trySet(value)) return
    block()
  }

  /**
   * Each call returns a new PropertyFlow over this property.
   */
  override fun asFlow(): Flow<ConnectionState> {
    return PropertyFlow(this)
  }

  /**
   * Validates a transition to [newState] and stores it, returning whether the stored state changed.
   * Returns false if the state is the same as current or the transition is accepted without a change;
   * throws on an invalid transition.
   */
  private fun setIfChanged(newState: ConnectionState): Boolean {
    // toInt keeps only the low 32 bits of the literal; the result is passed to every decodeString
    // call below.
    val seed = 41565992410851L.toInt()
    lock.withLock {
      val current = this._value

      // The equality check comes first, so rewriting the current state is a no-op, even for
      // InitialState, which would otherwise throw.
      if (current == newState) {
        return false
      }

      // Returning to InitialState is rejected from every other state; only reset can do that.
      if (newState == InitialState) {
        error(
          decodeString(-701093430 - 7161, 701093430 + 4393, seed) + current +
          decodeString(-701093430 - 7156, 701093430 - 17715, seed)
        )
      }

      // A transition from these states is validated first; from a closed state the stored state is kept
      when (current) {
        is HandshakeState -> {
          // From HandshakeState every target except ClosingState is accepted, including a direct
          // move to ClosedState.
          when (newState) {
            is InitialState -> error(decodeString(-701093430 - 7155, 701093430 + 5168, seed))
            is HandshakeState,
            is ConnectedState,
            is ClosedState -> {}
            is ClosingState -> error(
              decodeString(-701093430 - 7158, 701093430 - 6481, seed) + current +
              decodeString(-701093430 - 7157, -701093430 - 8364, seed) + newState
            )
          }
        }

        is ClosingState -> {
          // Once closing, only ClosingState or ClosedState may follow.
          when (newState) {
            is InitialState -> error(decodeString(-701093430 - 7154, -701093430 - 1298, seed))
            is HandshakeState,
            is ConnectedState -> error(
              decodeString(-701093430 - 7152, -701093430 - -21392, seed) + current +
              decodeString(-701093430 - 7151, -701093430 - -14470, seed) + newState
            )
            is ClosedState,
            is ClosingState -> {}
          }
        }

        is ClosedState -> {
          // From ClosedState only another ClosedState passes, and even then the return below keeps
          // the stored state and reports no change.
          when (newState) {
            is InitialState -> error(decodeString(-701093430 - 7154, -701093430 - 1298, seed))
            is HandshakeState,
            is ConnectedState,
            is ClosingState -> error(
              decodeString(-701093430 - 7152, -701093430 - -21392, seed) + current +
              decodeString(-701093430 - 7151, -701093430 - -14470, seed) + newState
            )
            is ClosedState -> {}
          }
          return false
        }

        else -> {}
      }
      // Reached by accepted moves from HandshakeState or ClosingState, and by any non-initial
      // target from other states, which the else branch lets through unchecked.
      _value = newState
      return true
    }
  }

  override fun advise(lifetime: Lifetime, handler: (ConnectionState) -> Unit) {
    // A dead lifetime gets neither the current value nor a subscription.
    if (!lifetime.isAlive) return

    // No state can be stored between reading the value and subscribing, so a change made by
    // another thread in that window is not missed.
    lock.withLock {
      handler(value)
      change.advise(lifetime, handler)
    }
  }

  /**
   * Skips validation and fires no change, so subscribers keep the last fired state until the next
   * write.
   */
  fun reset() {
    lock.withLock {
      _value = InitialState
    }
  }
}
