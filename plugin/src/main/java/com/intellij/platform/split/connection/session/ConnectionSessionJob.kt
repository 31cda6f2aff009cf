/*
 * Runs one attempt to connect to a ConnectionTarget and hands the result to a TransportManager.
 * The job connects under a nested lifetime, applies the timeout, attaches the transport and checks
 * it, then tries to complete the caller's future with the connection. A null connection, a failed
 * check, a future that is already completed, or any exception all go to
 * TransportManager.onTransportTerminated with the same attempts counter, future and lifetime. Log
 * text comes from a companion table that is decoded on first use and cached for all instances.
 */
package com.intellij.platform.split.connection.session

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import com.intellij.platform.split.connection.session.logger as LOG

/**
 * Holds what one attempt needs; outer, completion, attempts, sessionName, timeoutMs, logPrefix and
 * target are passed unchanged to onTransportTerminated on every failure path.
 */
internal class ConnectionSessionJob(
  private val lifetimeDefinition: LifetimeDefinition,
  private val target: ConnectionTarget,
  private val logPrefix: String,
  private val timeoutMs: Int,
  private val outer: TransportManager,
  private val completion: CompletableFuture<ConnectionInfo>,
  private val attempts: AtomicInteger,
  private val sessionName: String,
) {

  /**
   * Any Throwable from connect, attach, check or completion is caught, logged at debug level with
   * its message, and sent to the same termination handler as the other failure paths.
   */
  suspend fun run() {
    LOG.debug { logPrefix + decrypt(-1478524274, 1478524121, STRING_SEED.toInt()) }
    // One nested lifetime serves both connect and every onTransportTerminated call, so the handler
    // receives the lifetime this attempt used.
    val lifetime = lifetimeDefinition.createNested()
    // a missing connection ends with its own log line instead of the common one
    var connectionMissing = false
    try {
      LOG.debug { logPrefix + decrypt(-1478524273, -1478521193, STRING_SEED.toInt()) + target.name }
      val connectionInfo = target.connect(lifetime)
      LOG.info(logPrefix + decrypt(-1478524276, -1478505616, STRING_SEED.toInt()) + connectionInfo?.name)
      if (connectionInfo == null) {
        LOG.debug { logPrefix + decrypt(-1478524275, -1478501921, STRING_SEED.toInt()) }
        TransportManager.onTransportTerminated(attempts, outer, completion, sessionName, timeoutMs, logPrefix, target, lifetime)
        connectionMissing = true
      }
      else {
        // The timeout is set on the connection before it is attached and checked.
        connectionInfo.setTimeout(timeoutMs)
        outer.attachTransport(logPrefix, connectionInfo)
        if (outer.checkTransport(logPrefix, connectionInfo)) {
          LOG.info(logPrefix + decrypt(-1478524282, 1478516424, STRING_SEED.toInt()) + connectionInfo.name +
                   decrypt(-1478524281, 1478500027, STRING_SEED.toInt()))
          // CompletableFuture.complete returns true only if this call set the value; false means
          // the future was already completed, by another attempt or otherwise.
          val completedConnectionInfo = completion.complete(connectionInfo)
          LOG.debug {
            logPrefix + decrypt(-1478524284, 1478499344, STRING_SEED.toInt()) + connectionInfo.name +
            decrypt(-1478524283, -1478492443, STRING_SEED.toInt()) + completedConnectionInfo
          }
          if (completedConnectionInfo) {
            LOG.info(logPrefix + decrypt(-1478524288, 1478516346, STRING_SEED.toInt()) + connectionInfo.name)
          }
          else {
            LOG.warn(logPrefix + decrypt(-1478524286, 1478524672, STRING_SEED.toInt()) + connectionInfo.name +
                     decrypt(-1478524285, -1478492415, STRING_SEED.toInt()))
            // When the future already holds a result, this connection's own lifetime is ended
            // before termination is reported, so it is not left attached alongside the winner.
            connectionInfo.lifetimeDefinition.terminate()
            TransportManager.onTransportTerminated(attempts, outer, completion, sessionName, timeoutMs, logPrefix, target, lifetime)
          }
        }
        else {
          LOG.info(logPrefix + decrypt(-1478524277, -1478503096, STRING_SEED.toInt()) + connectionInfo.name +
                   decrypt(-1478524280, -1478521944, STRING_SEED.toInt()))
          TransportManager.onTransportTerminated(attempts, outer, completion, sessionName, timeoutMs, logPrefix, target, lifetime)
        }
      }
    }
    catch (t: Throwable) {
      LOG.debug(logPrefix + decrypt(-1478524287, -1478517546, STRING_SEED.toInt()) + target.name +
                decrypt(-1478524258, -1478503493, STRING_SEED.toInt()) + t.message, t)
      TransportManager.onTransportTerminated(attempts, outer, completion, sessionName, timeoutMs, logPrefix, target, lifetime)
    }
    finally {
      // The finally block runs on every path, including after a caught exception, so exactly one
      // closing debug line is written per run.
      if (connectionMissing) {
        LOG.debug { logPrefix + decrypt(-1478524278, 1478507951, STRING_SEED.toInt()) }
      }
      else {
        LOG.debug { logPrefix + decrypt(-1478524279, 1478518095, STRING_SEED.toInt()) }
      }
    }
  }

  companion object {
    /**
     * Each call site passes STRING_SEED.toInt(), which keeps only the low 32 bits of this Long.
     */
    private const val STRING_SEED = 87468487501027L
    /**
     * Both arrays have 18 slots and are indexed the same way; decryptedStrings starts all null and
     * is filled lazily by decrypt.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(18)
      // The second call starts at the count returned by the first, so both groups of chunks land
      // in consecutive slots of the same array.
      val count = readChunks("", 21, 6, strings, 0)
      readChunks("", 25, 72, strings, count)
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(18)
    }

    // Splits a blob into length-prefixed chunks and stores each decoded chunk.
    private fun readChunks(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // position starts at -1 so the increment at the loop top lands on 0 for the first chunk and
      // then skips the one length character before each later chunk. Example with firstLength 3:
      // chunk [0,3), then the length is read from index 3 and the next chunk starts at 4.
      var count = start
      var chunkLength = firstLength
      var position = -1
      while (true) {
        position++
        target[count++] = decodeChunk(blob.substring(position, position + chunkLength), key)
        position += chunkLength
        if (position >= blob.length) {
          return count
        }
        chunkLength = blob[position].code
      }
    }

    /**
     * Each character is XORed with key xor a mask chosen by index % 7, so the masks repeat every
     * seven characters; the result is interned.
     */
    private fun decodeChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        val mask = when (index % 7) {
          0 -> 28
          1 -> 47
          2 -> 8
          3 -> 58
          4 -> 66
          5 -> 69
          else -> 60
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      }
      while (index < chars.size)
      return String(chars).intern()
    }

    // Decodes the string stored in the slot selected by id and seed, caching the result.
    private fun decrypt(id: Int, keyBits: Int, seed: Int): String {
      // Only the low 16 bits of id xor seed xor the constant are kept, and the result must fall in
      // 0..17 to address the arrays.
      val index = (id xor seed xor 0xffffe66d.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // Only the low byte of the first stored character selects the offset, so substitution
        // always receives 0..255.
        val offset = substitution(chars[0].code and 0xff)
        val mixed = keyBits xor seed
        // The even key comes from the low byte of keyBits xor seed and the odd key from the next
        // byte, each reduced by offset and wrapped into 0..255; for example 10 − 20 gives −10,
        // then 246.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character, so every output
        // depends on all earlier characters of the same parity; key 1 rotates to 32.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Once cached, later calls with the same index return the stored string without decoding
        // again.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }

    /**
     * Maps each byte value 0..254 to the listed value; 255, the only other value callers can pass,
     * falls to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 173; 1 -> 251; 2 -> 113; 3 -> 238; 4 -> 127; 5 -> 101; 6 -> 162; 7 -> 244
      8 -> 10; 9 -> 247; 10 -> 174; 11 -> 16; 12 -> 13; 13 -> 11; 14 -> 160; 15 -> 8
      16 -> 152; 17 -> 177; 18 -> 68; 19 -> 121; 20 -> 231; 21 -> 66; 22 -> 110; 23 -> 208
      24 -> 73; 25 -> 86; 26 -> 139; 27 -> 181; 28 -> 43; 29 -> 255; 30 -> 159; 31 -> 39
      32 -> 204; 33 -> 143; 34 -> 90; 35 -> 93; 36 -> 246; 37 -> 42; 38 -> 84; 39 -> 14
      40 -> 25; 41 -> 15; 42 -> 150; 43 -> 95; 44 -> 190; 45 -> 118; 46 -> 44; 47 -> 217
      48 -> 1; 49 -> 180; 50 -> 234; 51 -> 236; 52 -> 33; 53 -> 141; 54 -> 126; 55 -> 168
      56 -> 109; 57 -> 105; 58 -> 135; 59 -> 115; 60 -> 30; 61 -> 92; 62 -> 215; 63 -> 51
      64 -> 153; 65 -> 213; 66 -> 237; 67 -> 137; 68 -> 248; 69 -> 179; 70 -> 53; 71 -> 123
      72 -> 7; 73 -> 227; 74 -> 151; 75 -> 176; 76 -> 56; 77 -> 87; 78 -> 233; 79 -> 65
      80 -> 138; 81 -> 197; 82 -> 119; 83 -> 140; 84 -> 6; 85 -> 29; 86 -> 54; 87 -> 19
      88 -> 211; 89 -> 185; 90 -> 41; 91 -> 47; 92 -> 216; 93 -> 88; 94 -> 17; 95 -> 26
      96 -> 83; 97 -> 89; 98 -> 0; 99 -> 146; 100 -> 5; 101 -> 154; 102 -> 46; 103 -> 166
      104 -> 171; 105 -> 70; 106 -> 219; 107 -> 49; 108 -> 222; 109 -> 158; 110 -> 221; 111 -> 128
      112 -> 229; 113 -> 157; 114 -> 205; 115 -> 9; 116 -> 214; 117 -> 131; 118 -> 249; 119 -> 31
      120 -> 165; 121 -> 202; 122 -> 242; 123 -> 136; 124 -> 163; 125 -> 78; 126 -> 59; 127 -> 132
      128 -> 45; 129 -> 125; 130 -> 107; 131 -> 28; 132 -> 58; 133 -> 172; 134 -> 106; 135 -> 245
      136 -> 235; 137 -> 35; 138 -> 193; 139 -> 195; 140 -> 218; 141 -> 71; 142 -> 34; 143 -> 186
      144 -> 243; 145 -> 2; 146 -> 40; 147 -> 228; 148 -> 225; 149 -> 182; 150 -> 32; 151 -> 203
      152 -> 64; 153 -> 129; 154 -> 91; 155 -> 155; 156 -> 250; 157 -> 189; 158 -> 98; 159 -> 209
      160 -> 183; 161 -> 85; 162 -> 169; 163 -> 210; 164 -> 167; 165 -> 21; 166 -> 212; 167 -> 187
      168 -> 156; 169 -> 200; 170 -> 191; 171 -> 148; 172 -> 192; 173 -> 252; 174 -> 184; 175 -> 3
      176 -> 161; 177 -> 108; 178 -> 37; 179 -> 149; 180 -> 196; 181 -> 223; 182 -> 4; 183 -> 62
      184 -> 226; 185 -> 76; 186 -> 232; 187 -> 164; 188 -> 206; 189 -> 122; 190 -> 104; 191 -> 99
      192 -> 79; 193 -> 100; 194 -> 27; 195 -> 116; 196 -> 194; 197 -> 22; 198 -> 75; 199 -> 201
      200 -> 38; 201 -> 82; 202 -> 20; 203 -> 130; 204 -> 74; 205 -> 207; 206 -> 124; 207 -> 117
      208 -> 63; 209 -> 240; 210 -> 67; 211 -> 52; 212 -> 114; 213 -> 230; 214 -> 60; 215 -> 120
      216 -> 96; 217 -> 175; 218 -> 112; 219 -> 145; 220 -> 239; 221 -> 80; 222 -> 55; 223 -> 18
      224 -> 178; 225 -> 111; 226 -> 69; 227 -> 144; 228 -> 198; 229 -> 241; 230 -> 224; 231 -> 12
      232 -> 36; 233 -> 199; 234 -> 170; 235 -> 77; 236 -> 103; 237 -> 97; 238 -> 57; 239 -> 102
      240 -> 188; 241 -> 72; 242 -> 61; 243 -> 24; 244 -> 147; 245 -> 94; 246 -> 220; 247 -> 133
      248 -> 253; 249 -> 81; 250 -> 142; 251 -> 134; 252 -> 50; 253 -> 48; 254 -> 23
      else -> 254
    }
  }
}
