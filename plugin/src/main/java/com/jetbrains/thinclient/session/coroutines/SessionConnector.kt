/*
 * Connects a client to a server session and records a client fingerprint for that server. execute
 * hands serverUri to b.z() and launches the fingerprint write in a scope that b.z().z() supplies.
 * connect sets the local user name and then runs a loop that never returns normally: each pass
 * wraps the collection of the settings flow on the EDT in a telemetry span. C and cancellation end
 * the loop by rethrowing, while F and any other throwable are logged and the loop starts again.
 * Span and log texts come from decode, which reads a table built once in the companion's init
 * block.
 */
package com.jetbrains.thinclient.session.coroutines

import com.intellij.openapi.application.EDT
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.platform.split.connection.z.d.b
import com.intellij.platform.split.connection.z.z.C
import com.intellij.platform.split.connection.z.z.F
import com.intellij.remoteDev.tracing.RDCT
import com.intellij.remoteDev.util.LocalUserSettings
import com.jetbrains.rd.platform.codeWithMe.fingerprint.ClientFingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.thinclient.connection.ConnectionSettings
import com.jetbrains.thinclient.connection.ServerEndpoint
import io.opentelemetry.api.trace.StatusCode
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.StateFlow

class SessionConnector(
    private val clientName: String,
    private var serverUri: URI
) : ConnectionStep {
    /** The server whose fingerprint [execute] writes. */
    var fingerprint: URI by this::serverUri
    override val description: String = decode(-617300697, 617284845, 617301423)

    override suspend fun execute() {
        b.z().z(serverUri)
        // The write runs in a launched coroutine, so execute returns without waiting for the
        // fingerprint file.
        b.z().z().launch {
            writeFingerprint(serverUri)
        }
    }

    /**
     * Declared as Nothing: the call only ends by throwing, either a C failure or cancellation.
     */
    suspend fun connect(connectionInfoFlow: StateFlow<ConnectionSettings>, name: String): Nothing {
        LocalUserSettings.userName = name

        coroutineScope {
            traceConnection(connectionInfoFlow)
        }
    }

    private suspend fun traceConnection(connectionInfoFlow: StateFlow<ConnectionSettings>): Nothing {
        val key = 214234678
        b.z().z(true)
        // Keeps reconnecting until the connection is cancelled or fails with a terminal error
        while (true) {
            // Without this check, a cancelled scope whose next pass failed with F or another
            // throwable would be caught and the loop would spin forever.
            coroutineContext.ensureActive()
            try {
                val tracer = TelemetryManager.getTracer(RDCT)
                val spanName = decode(-214233416, -214207549, key)
                // A separate span is started and ended at once, so each attempt is recorded even
                // before the long-lived span below finishes.
                tracer.spanBuilder(spanName + decode(-214233415, -214208704, key)).startSpan().end()

                val span = tracer.spanBuilder(spanName).startSpan()
                try {
                    span.makeCurrent().use {
                        invokeConnectOnEdt(connectionInfoFlow)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    span.setStatus(StatusCode.ERROR)
                    throw e
                } finally {
                    // Ends the span on every path, including cancellation, so each attempt's span
                    // is closed.
                    span.end()
                }
            } catch (e: C) {
                logger.info(decode(-214233420, 214208989, key) + e.message + decode(-214233419, -214211079, key))
                throw e
            } catch (e: F) {
                logger.info(decode(-214233418, 214205041, key) + e.message + decode(-214233417, -214227613, key))
            } catch (e: CancellationException) {
                logger.info(decode(-214233424, 214211528, key))
                throw e
            } catch (e: Throwable) {
                // Any other failure is logged as an error and also retried.
                logger.error(decode(-214233423, 214233451, key), e)
            }
        }
    }

    private suspend fun invokeConnectOnEdt(connectionInfoFlow: StateFlow<ConnectionSettings>): Nothing {
        withContext(Dispatchers.EDT) {
            // Collecting a StateFlow never completes normally, which is why this function can
            // return Nothing; it leaves only through an exception or cancellation.
            connectionInfoFlow.collect { }
        }
    }

    private fun writeFingerprint(serverUri: URI) {
        // If reading the server fingerprint throws, a fixed text from decode is written in its
        // place.
        val fingerPrint = runCatching { ServerEndpoint.fingerprint() }
            .getOrElse { decode(-1944973336, 1944953798, 1944975213) }
        FingerprintJsonManager().writeSessionFingerprint(
            ClientFingerprint.from(serverUri, fingerPrint)
        )
    }

    companion object {
        /**
         * Indexed by the low byte of an encoded entry's first char; the value found is subtracted
         * from both key bytes in decode.
         */
        private val SHIFT_TABLE = intArrayOf(
            154, 134, 114, 5, 97, 107, 213, 137, 115, 156,
            149, 155, 128, 167, 0, 31, 179, 103, 59, 109,
            112, 190, 84, 121, 133, 111, 12, 140, 216, 57,
            18, 116, 151, 187, 51, 245, 56, 74, 162, 164,
            105, 102, 14, 143, 247, 117, 150, 215, 89, 184,
            70, 1, 235, 77, 181, 44, 55, 118, 159, 202,
            95, 76, 127, 203, 228, 86, 186, 69, 135, 170,
            198, 125, 246, 80, 185, 217, 38, 251, 4, 25,
            163, 46, 108, 61, 6, 45, 67, 131, 233, 161,
            58, 8, 104, 178, 192, 96, 146, 209, 166, 27,
            26, 132, 10, 224, 172, 122, 227, 100, 87, 205,
            252, 147, 200, 32, 23, 2, 99, 243, 153, 20,
            234, 17, 11, 183, 189, 194, 218, 232, 222, 49,
            210, 62, 98, 43, 193, 139, 240, 144, 7, 83,
            126, 21, 241, 35, 175, 22, 145, 82, 36, 197,
            160, 231, 230, 248, 19, 176, 13, 64, 223, 236,
            195, 63, 60, 138, 253, 68, 54, 130, 92, 53,
            101, 52, 142, 254, 212, 41, 110, 33, 50, 255,
            152, 24, 37, 136, 239, 75, 238, 73, 113, 124,
            9, 30, 16, 157, 123, 168, 177, 119, 90, 226,
            174, 141, 71, 29, 40, 214, 48, 79, 199, 158,
            106, 173, 85, 93, 91, 120, 94, 207, 182, 39,
            180, 242, 220, 3, 208, 88, 34, 249, 206, 42,
            229, 72, 196, 250, 28, 47, 237, 204, 65, 225,
            211, 219, 244, 169, 221, 15, 201, 171, 66, 148,
            191, 188, 81, 165, 129, 78
        )

        private val encodedStrings: Array<String?>
        /**
         * Lazy cache with the same 17 slots as encodedStrings; decode fills a slot on first use.
         */
        private val decodedStrings = arrayOfNulls<String>(17)

        // Unpacks the length-prefixed chunks of the two packed sources into the encoded string table
        init {
            val strings = arrayOfNulls<String>(17)
            var count = 0
            var source = ""
            var sourceLength = source.length
            var chunkLength = 8
            var chunkKey = 118
            var position = -1
            var secondSource = false
            while (true) {
                // Steps past the length char, or from -1 to 0 before the first chunk, whose length
                // is set in advance.
                position++
                val chunk = source.substring(position, position + chunkLength).toCharArray()
                for (i in chunk.indices) {
                    val mask = when (i % 7) {
                        0 -> 105
                        1 -> 89
                        2 -> 8
                        3 -> 76
                        4 -> 79
                        5 -> 24
                        else -> 94
                    }
                    // The key cycles with the char's position: at index 9, 9 % 7 = 2 gives mask 8,
                    // so with chunkKey 118 the char is XORed with 126.
                    chunk[i] = (chunk[i].code xor (chunkKey xor mask)).toChar()
                }
                strings[count++] = String(chunk).intern()
                position += chunkLength
                if (position < sourceLength) {
                    // After a chunk, position sits on the char holding the next chunk's length.
                    chunkLength = source[position].code
                    continue
                }
                if (secondSource) {
                    break
                }
                // The second source uses its own first-chunk length of 9 and chunk key of 90.
                secondSource = true
                source = ""
                sourceLength = source.length
                chunkLength = 9
                position = -1
                chunkKey = 90
            }
            encodedStrings = strings
        }

        private val logger = thisLogger()

        // Decodes and caches one entry of the encoded string table
        private fun decode(selector: Int, seed: Int, key: Int): String {
            // Only the low 16 bits are kept, and the result must fall inside the 17-slot tables.
            val index = (selector xor key xor 0xfffff88a.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                val shift = SHIFT_TABLE[chars[0].code and 0xff]
                val mixed = seed xor key
                var even = (mixed and 0xff) - shift
                if (even < 0) {
                    // Wraps the difference into 0..255: a low byte of 10 with a shift of 30 gives
                    // -20, then 236.
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - shift
                if (odd < 0) {
                    odd += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        // Rotates the 8-bit key right by 3 and mixes in the decoded char, so each
                        // key depends on earlier output; even = 1 rotates to 32 before the XOR.
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned and cached, so repeated calls with the same index return the same
                // instance without decoding again.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
