/*
 * Runs one traced connection attempt. run() opens a telemetry span, tries to open a connection
 * within a timeout under a nested lifetime, and then either logs a warning when no connection
 * comes back or hands the connection to the session runner. The span stays current for the whole
 * attempt, is marked as an error on any failure except cancellation, and is ended on every path.
 * Span names and log text come from the companion's decodeString, which decodes a table entry on
 * first use and caches it.
 */
package com.jetbrains.rdserver.portforwarding

import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.F.z.I.C
import com.intellij.platform.split.connection.TransportType
import com.intellij.platform.split.connection.z.C.B.d
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import io.opentelemetry.api.trace.StatusCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull

/**
 * connectionContext is passed to openConnection, and runner receives whatever connection that call
 * produces.
 */
internal class TracedConnectionTask(
  private val parentLifetime: Lifetime,
  private val transportType: TransportType,
  private val label: String,
  private val runner: ActionSession,
  private val tracingEnabled: Boolean,
  private val connectionContext: C,
) {
  suspend fun run() {
    val l = 50756547204098L
    val tracer = TelemetryManager.getTracer(RDCT)
    val name = decodeString(-1376235000 + -(-11227).toChar().code, 1376366070 - (-19805).toChar().code, l.toInt())
    // A second span, named from the same base plus a suffix, is started and ended at once, so it
    // marks a point in time rather than covering the work.
    tracer.spanBuilder(name + decodeString(-1376235000 + -(-11226).toChar().code, -1376366070 - -(-14625).toChar().code, l.toInt()))
      .startSpan().end()
    val spanBuilder = tracer.spanBuilder(name)
    val span = spanBuilder.startSpan()
    try {
      span.makeCurrent().use {
        // The nested lifetime goes to openConnection, so connection setup is bound to
        // parentLifetime and terminates with it.
        val definition = parentLifetime.createNested()

        val timeout = d.j().C()
        // If the timeout elapses, withTimeoutOrNull returns null instead of throwing, and that
        // null leads to the warning branch.
        val connection = withTimeoutOrNull(timeout) { openConnection(connectionContext, definition) }
        if (connection == null) {
          LogHolder.log.warn(decodeString(-1376235000 + -(-11231).toChar().code, 1376366070 - (-4722).toChar().code, l.toInt()) + transportType +
                            decodeString(-1376235000 + -(-11230).toChar().code, 1376235000 + (-10794).toChar().code, l.toInt()) + label +
                            decodeString(-1376235000 + -(-11229).toChar().code, -1376366070 - -(-4373).toChar().code, l.toInt()))
        }
        else {
          // The session runs against parentLifetime, not the nested definition, and is scheduled
          // on EdtScheduler.
          runner.runSession(parentLifetime, connection, EdtScheduler, tracingEnabled)
        }
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown before the generic handler, so a cancelled coroutine does not
      // mark the span as an error.
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // Ending the span in finally closes it on success, timeout, error and cancellation alike.
      span.end()
    }
  }

  // Encoded string table and its lazy decoder.
  private companion object {
    private val keys = intArrayOf(0x14, 0x56, 0x01, 0x56, 0x4e, 0x3d, 0x48)

    private val table = intArrayOf(
      0x1d, 0xd8, 0xe3, 0xf9, 0xc6, 0x97, 0x7f, 0x5f,
      0xa7, 0xbc, 0x90, 0x6e, 0x32, 0xe5, 0xcc, 0x15,
      0x11, 0xd4, 0x38, 0xa5, 0x4d, 0x06, 0x51, 0x77,
      0x75, 0xb1, 0xa6, 0xb4, 0xc5, 0x16, 0x7d, 0x6d,
      0xf3, 0x60, 0xf6, 0x4f, 0x22, 0xcd, 0xd7, 0x5c,
      0x47, 0xb9, 0x92, 0x93, 0x94, 0x1b, 0xb3, 0xa1,
      0xcb, 0x6a, 0x57, 0x3f, 0x7e, 0xdf, 0xc1, 0x6c,
      0x82, 0xb7, 0x83, 0x9e, 0x41, 0x63, 0x7c, 0x58,
      0x2f, 0xaf, 0xdc, 0x0d, 0x4c, 0xbe, 0x85, 0xee,
      0x9a, 0x0f, 0x39, 0x37, 0xce, 0x71, 0xe0, 0x56,
      0x28, 0x69, 0x0a, 0x66, 0xa9, 0xec, 0x2d, 0x25,
      0xf8, 0xc9, 0xf4, 0xf2, 0xda, 0xfe, 0xc8, 0x0b,
      0xe8, 0x73, 0xad, 0x45, 0x52, 0xfc, 0x5a, 0x99,
      0x4a, 0xca, 0x3e, 0xd5, 0x00, 0xdb, 0xe6, 0x18,
      0x50, 0x20, 0x5e, 0x1e, 0x67, 0x31, 0x05, 0xa2,
      0x07, 0x35, 0xe1, 0x8e, 0xcf, 0x54, 0xf0, 0x10,
      0x13, 0xde, 0xa0, 0x55, 0x6f, 0x2e, 0x1f, 0x8b,
      0x08, 0xb0, 0x04, 0xe9, 0x96, 0xd0, 0x3a, 0xea,
      0x42, 0x4e, 0x29, 0x3d, 0x09, 0x70, 0xc2, 0xdd,
      0xeb, 0xbd, 0x8a, 0x6b, 0x1c, 0xb8, 0x30, 0x8c,
      0xc0, 0xef, 0x7b, 0xc7, 0x76, 0x9f, 0x59, 0x0e,
      0x2a, 0x2b, 0xd9, 0x23, 0xed, 0x86, 0x1a, 0xb5,
      0xc4, 0x40, 0x27, 0x21, 0xae, 0x34, 0x8d, 0x46,
      0x36, 0xc3, 0xfa, 0x0c, 0x3c, 0xf1, 0xbf, 0xd6,
      0x87, 0x5b, 0xb6, 0x88, 0x3b, 0xa3, 0x68, 0x53,
      0x12, 0xd3, 0x33, 0x44, 0x24, 0xf5, 0x8f, 0x9b,
      0x65, 0x19, 0x74, 0xf7, 0x43, 0xb2, 0x01, 0xe2,
      0x9d, 0x5d, 0xab, 0x9c, 0xac, 0x84, 0x91, 0x49,
      0xa8, 0xd1, 0x14, 0xfb, 0xba, 0x95, 0x80, 0x79,
      0xd2, 0x78, 0x61, 0x03, 0x17, 0xfd, 0x26, 0xe4,
      0xe7, 0xbb, 0xa4, 0x64, 0x4b, 0x2c, 0x02, 0xff,
      0xaa, 0x7a, 0x72, 0x98, 0x89, 0x48, 0x81, 0x62
    )

    private val encodedStrings: Array<String?>
    private val decodedCache: Array<String?>

    init {
      val ss = arrayOfNulls<String>(8)
      var i = 0
      var s = ""
      var length = s.length
      var c1: Char = '!'
      var i1 = -1
      var key = 59
      var secondPart = false

      // Each pass reads a segment whose length is given by the character before it. Each character
      // is xored with key xor keys[position mod 7], and the result goes into the next slot. When
      // the first source runs out, a second source is read once with a different key and a
      // different first length.
      while (true) {
        i1++
        val cs = s.substring(i1, i1 + c1.code).toCharArray()
        for (i3 in cs.indices) {
          cs[i3] = (cs[i3].code xor (key xor keys[i3 % 7])).toChar()
        }
        ss[i++] = String(cs).intern()
        i1 += c1.code

        if (i1 < length) {
          c1 = s[i1]
          continue
        }
        if (secondPart) {
          break
        }
        s = ""
        length = s.length
        c1 = 20.toChar()
        i1 = -1
        key = 97
        secondPart = true
      }
      encodedStrings = ss
      decodedCache = arrayOfNulls(8)
    }

    fun decodeString(i: Int, i1: Int, i2: Int): String {
      // The first and third arguments choose the slot: their xor with a fixed mask, cut to 16
      // bits, indexes both arrays, so only results 0 to 7 are valid.
      val i3 = (i xor i2 xor 10721) and 65535
      if (decodedCache[i3] == null) {
        val cs = encodedStrings[i3]!!.toCharArray()
        // The first encoded character, masked to a byte, selects a table value that offsets both
        // starting keys.
        val i5 = table[cs[0].code and 255]
        val i6 = (i1 xor i2)
        // The low and high bytes of i1 xor i2 are each reduced by that value and wrapped into
        // 0..255. They seed the keys for even and odd positions.
        var i7 = (i6 and 255) - i5
        if (i7 < 0) i7 += 256
        var i8 = ((i6 and 65535) ushr 8) - i5
        if (i8 < 0) i8 += 256

        for (i9 in cs.indices) {
          if (i9 % 2 == 0) {
            cs[i9] = (cs[i9].code xor i7).toChar()
            // After each character is decoded, its key is rotated right by 3 within a byte and
            // mixed with that decoded character, so each output depends on earlier ones of the
            // same parity.
            i7 = (((i7 ushr 3) or (i7 shl 5)) xor cs[i9].code) and 255
          }
          else {
            cs[i9] = (cs[i9].code xor i8).toChar()
            i8 = (((i8 ushr 3) or (i8 shl 5)) xor cs[i9].code) and 255
          }
        }
        // Caching means each slot is decoded only once, and later calls return the stored interned
        // string.
        decodedCache[i3] = String(cs).intern()
      }

      return decodedCache[i3]!!
    }
  }

}
