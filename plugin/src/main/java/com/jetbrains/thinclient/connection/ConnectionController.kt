/*
 * Manages the reconnecting life of one client session: a caller feeds server endpoints into
 * watchConnectionInfo, which restarts collectConnectionInfo for each new endpoint.
 * collectConnectionInfo loops forever, opening a fresh transport lifetime, calling establish to
 * build a link and hand it to the connection, then waiting for a wire event. onWireStateChanged,
 * driven from outside, logs and reports the new wire state and emits into wireEvents, which wakes
 * that loop so it tears the transport down and connects again. Log texts come from a table that
 * the companion unpacks once and decodes entry by entry on demand.
 */
package com.jetbrains.thinclient.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.split.connection.F.B
import com.intellij.platform.split.connection.F.F.M
import com.intellij.platform.split.connection.F.I
import com.intellij.platform.split.connection.F.O
import com.intellij.platform.split.connection.F.b
import com.intellij.platform.split.connection.F.j
import com.intellij.platform.split.connection.z.W
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connection.exceptions.ConnectionException
import com.jetbrains.thinclient.connection.exceptions.WireStateException
import com.jetbrains.thinclient.link.getRemDevLinkFlowType
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class ConnectionController(val session: ClientConnection) {
    companion object {
        // Unpacks the string table: chunks of the packed data, each preceded by its length.
        private val encryptedStrings: Array<String?> = run {
            // Fixed capacity of 19 slots, matching decryptedStrings, so a slot index from
            // decryptString addresses both arrays alike.
            val strings = arrayOfNulls<String>(19)
            var count = 0
            var packed = ""
            var packedLength = packed.length
            // The first chunk's length is preset here; every later chunk's length is read from the
            // character that follows the previous chunk.
            var chunkLength = 10
            var offset = -1
            // Per-block key; each character is XORed with this key combined with a mask chosen by
            // its index modulo 7.
            var chunkKey = 60
            var lastBlock = false
            while (true) {
                offset++
                val chars = packed.substring(offset, offset + chunkLength).toCharArray()
                var index = 0
                do {
                    // Seven masks cycle over the chunk, so index 7 reuses the mask of index 0.
                    val mask = when (index % 7) {
                        0 -> 14
                        1 -> 38
                        2 -> 71
                        3 -> 47
                        4 -> 11
                        5 -> 66
                        else -> 23
                    }
                    chars[index] = (chars[index].code xor (chunkKey xor mask)).toChar()
                    index++
                } while (index < chars.size)
                // Interned so that equal decoded chunks share one String instance.
                strings[count++] = String(chars).intern()
                offset += chunkLength
                // More packed data remains, so the character at offset gives the next chunk's
                // length and the loop continues in this block.
                if (offset < packedLength) {
                    chunkLength = packed[offset].code
                    continue
                }
                // The loop ends only after the second block is consumed; the first block's end
                // switches state to the second block below instead.
                if (lastBlock) break
                packed = ""
                packedLength = packed.length
                // Second block starts with a preset chunk length of 5 and key 20, and lastBlock
                // makes its end terminate the loop.
                chunkLength = 5
                offset = -1
                chunkKey = 20
                lastBlock = true
            }
            strings
        }

        /**
         * Cache of decoded entries, filled lazily per slot by decryptString.
         */
        private val decryptedStrings = arrayOfNulls<String>(19)

        private val LOG: Logger = Logger.getInstance(ConnectionController.Companion::class.java)

        // Decodes a table entry on first use and caches it.
        private fun decryptString(selector: Int, seed: Int, salt: Int): String {
            // Slot is derived from selector, salt and a fixed constant, then kept to its low 16
            // bits; it must land inside the 19-entry table or the array access fails.
            val slot = (selector xor salt xor 0xffffe8aa.toInt()) and 0xffff
            // Decoding happens only on the first request for a slot; later calls return the cached
            // string.
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // A substitution table chosen by the low byte of the entry's first character picks
                // the shift subtracted from both key bytes.
                val shift = when (chars[0].code and 0xff) {
                    0 -> 24
                    1 -> 114
                    2 -> 255
                    3 -> 12
                    4 -> 206
                    5 -> 31
                    6 -> 195
                    7 -> 2
                    8 -> 54
                    9 -> 74
                    10 -> 77
                    11 -> 211
                    12 -> 155
                    13 -> 151
                    14 -> 229
                    15 -> 225
                    16 -> 238
                    17 -> 55
                    18 -> 52
                    19 -> 29
                    20 -> 171
                    21 -> 48
                    22 -> 177
                    23 -> 175
                    24 -> 41
                    25 -> 205
                    26 -> 131
                    27 -> 38
                    28 -> 50
                    29 -> 43
                    30 -> 157
                    31 -> 198
                    32 -> 57
                    33 -> 190
                    34 -> 136
                    35 -> 109
                    36 -> 204
                    37 -> 227
                    38 -> 152
                    39 -> 240
                    40 -> 153
                    41 -> 28
                    42 -> 5
                    43 -> 247
                    44 -> 220
                    45 -> 116
                    46 -> 135
                    47 -> 188
                    48 -> 23
                    49 -> 176
                    50 -> 165
                    51 -> 249
                    52 -> 210
                    53 -> 134
                    54 -> 71
                    55 -> 17
                    56 -> 228
                    57 -> 237
                    58 -> 67
                    59 -> 221
                    60 -> 82
                    61 -> 123
                    62 -> 10
                    63 -> 252
                    64 -> 44
                    65 -> 96
                    66 -> 129
                    67 -> 95
                    68 -> 241
                    69 -> 40
                    70 -> 76
                    71 -> 78
                    72 -> 201
                    73 -> 118
                    74 -> 72
                    75 -> 192
                    76 -> 194
                    77 -> 110
                    78 -> 107
                    79 -> 49
                    80 -> 111
                    81 -> 196
                    82 -> 191
                    83 -> 142
                    84 -> 234
                    85 -> 141
                    86 -> 108
                    87 -> 62
                    88 -> 7
                    89 -> 13
                    90 -> 203
                    91 -> 92
                    92 -> 6
                    93 -> 14
                    94 -> 117
                    95 -> 208
                    96 -> 122
                    97 -> 126
                    98 -> 83
                    99 -> 182
                    100 -> 161
                    101 -> 222
                    102 -> 168
                    103 -> 148
                    104 -> 46
                    105 -> 193
                    106 -> 39
                    107 -> 202
                    108 -> 178
                    109 -> 154
                    110 -> 245
                    111 -> 113
                    112 -> 219
                    113 -> 132
                    114 -> 121
                    115 -> 98
                    116 -> 215
                    117 -> 248
                    118 -> 101
                    119 -> 125
                    120 -> 130
                    121 -> 253
                    122 -> 85
                    123 -> 187
                    124 -> 185
                    125 -> 186
                    126 -> 112
                    127 -> 115
                    128 -> 15
                    129 -> 183
                    130 -> 133
                    131 -> 167
                    132 -> 159
                    133 -> 119
                    134 -> 58
                    135 -> 80
                    136 -> 174
                    137 -> 19
                    138 -> 64
                    139 -> 1
                    140 -> 239
                    141 -> 170
                    142 -> 243
                    143 -> 127
                    144 -> 251
                    145 -> 106
                    146 -> 45
                    147 -> 8
                    148 -> 99
                    149 -> 149
                    150 -> 207
                    151 -> 104
                    152 -> 36
                    153 -> 233
                    154 -> 143
                    155 -> 180
                    156 -> 145
                    157 -> 93
                    158 -> 246
                    159 -> 224
                    160 -> 181
                    161 -> 16
                    162 -> 27
                    163 -> 88
                    164 -> 32
                    165 -> 81
                    166 -> 60
                    167 -> 70
                    168 -> 147
                    169 -> 18
                    170 -> 4
                    171 -> 242
                    172 -> 244
                    173 -> 66
                    174 -> 226
                    175 -> 56
                    176 -> 162
                    177 -> 212
                    178 -> 166
                    179 -> 21
                    180 -> 86
                    181 -> 20
                    182 -> 223
                    183 -> 173
                    184 -> 22
                    185 -> 9
                    186 -> 42
                    187 -> 3
                    188 -> 105
                    189 -> 68
                    190 -> 200
                    191 -> 169
                    192 -> 102
                    193 -> 90
                    194 -> 100
                    195 -> 59
                    196 -> 236
                    197 -> 47
                    198 -> 33
                    199 -> 230
                    200 -> 84
                    201 -> 97
                    202 -> 26
                    203 -> 150
                    204 -> 250
                    205 -> 160
                    206 -> 73
                    207 -> 216
                    208 -> 61
                    209 -> 37
                    210 -> 146
                    211 -> 254
                    212 -> 35
                    213 -> 144
                    214 -> 158
                    215 -> 156
                    216 -> 172
                    217 -> 140
                    218 -> 34
                    219 -> 214
                    220 -> 65
                    221 -> 138
                    222 -> 209
                    223 -> 69
                    224 -> 199
                    225 -> 213
                    226 -> 79
                    227 -> 75
                    228 -> 163
                    229 -> 137
                    230 -> 184
                    231 -> 179
                    232 -> 87
                    233 -> 164
                    234 -> 63
                    235 -> 232
                    236 -> 30
                    237 -> 51
                    238 -> 189
                    239 -> 103
                    240 -> 139
                    241 -> 94
                    242 -> 91
                    243 -> 128
                    244 -> 53
                    245 -> 0
                    246 -> 11
                    247 -> 218
                    248 -> 124
                    249 -> 217
                    250 -> 197
                    251 -> 231
                    252 -> 120
                    253 -> 25
                    254 -> 89
                    else -> 235
                }
                // Two running keys come from seed xor salt: evenKey from its low byte, oddKey from
                // its second byte, each reduced by shift and wrapped into 0..255. For example a
                // key byte of 10 with shift 30 gives -20, wrapped to 236.
                val key = seed xor salt
                var evenKey = (key and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((key and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys; after each character its key is
                // rotated right by 3 within 8 bits and mixed with the decoded character, so each
                // output depends on all earlier characters of the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }

    /**
     * Each call to next ends the previous transport lifetime and starts a new one nested in the
     * session lifetime, so at most one transport is live at a time.
     */
    private val lifetimes = SequentialLifetimes(session.lifetime)

    private val connection = session.connection
    /**
     * Read once at construction and used as a prefix in every log line written through logMessage.
     */
    private val linkId: String = session.connection.z()
    private val clientId: ClientId = session.connection.z()

    /**
     * Session type captured once and passed to the failure and reconnection statistics calls.
     */
    private val sessionType = session.connectionParameters.O()

    /**
     * Replay of one with DROP_OLDEST makes tryEmit never suspend or fail, and keeps a single
     * pending event so a wire change that arrives before the loop reaches first() still wakes it.
     */
    private val wireEvents = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Builds a link on the given transport lifetime and attaches it to the connection; every
     * failure path ends in ConnectionException, which collectConnectionInfo catches and retries.
     */
    private suspend fun establish(transportLifetime: Lifetime, connectionSettings: ServerEndpoint) {
        // Long constant truncated to its low 32 bits; used as the salt for every table lookup in
        // this method.
        val stringKey = 82896758359983L.toInt()
        // Holder scoped to the transport lifetime, so ending that lifetime drops the link it
        // holds.
        val linkHolder = com.intellij.platform.split.connection.F.z.I.a(transportLifetime)
        SessionLinkFactory.create(transportLifetime, connectionSettings, null).z().also { linkHolder.z(it) }

        LOG.logMessage(decryptString(405417734, 405418205, stringKey))

        // The link is read back from the holder under the same lifetime it was stored with.
        val link = linkHolder.z(transportLifetime)
        LOG.info(decryptString(405417729, -405432111, stringKey) + linkId + decryptString(405417728, -405425007, stringKey) + link.name)

        // Three outcomes: a g result fails at once, an H result attaches the link, and null first
        // calls into the link before failing.
        when (val result = M.z(clientId, ProtocolRegistry.getInstance().protocol, link)) {
            is com.intellij.platform.split.connection.F.F.g ->
                throw ConnectionException(connection.name + decryptString(405417731, 405422445, stringKey))
            is com.intellij.platform.split.connection.F.F.H -> {
                LOG.info(connection.z<String>() + decryptString(405417730, -405432199, stringKey) + clientId.value)

                LOG.logMessage(decryptString(405417740, -405412003, stringKey) + link.name)

                // Link is handed to the connection only on the H result.
                connection.z(link)

                LOG.logMessage(decryptString(405417743, -405429289, stringKey))

                // Suspends until the source reports a value other than b.I, and only then calls F
                // on the connection.
                connection.z<ISource<I>>()
                    .nextValue { it != b.I }
                    .also { connection.F() }
            }

            null -> {
                // On a null result the link is acted on before the exception, so its resources are
                // not left to the transport lifetime alone.
                link.z().b()

                throw ConnectionException(connection.name + decryptString(405417741, -405433167, stringKey))
            }
        }
    }

    /**
     * Runs on the IO dispatcher and never returns normally; it ends only by cancellation.
     */
    suspend fun watchConnectionInfo(connectionInfoFlow: StateFlow<ServerEndpoint>): Nothing =
        withContext(Dispatchers.IO) {
            // collectLatest cancels the running loop whenever a new endpoint is published and
            // starts it again, which then reads the flow's current value.
            connectionInfoFlow.collectLatest { collectConnectionInfo(connectionInfoFlow) }
            // Reached only if collection completes, which keeps the declared Nothing result.
            awaitCancellation()
        }

    /**
     * Called on each wire state change; states that reach the end wake the reconnect loop.
     */
    fun onWireStateChanged(wireState: I) {
        val stringKey = 36896892398724L.toInt()
        // Every state is logged before it is handled, including the ones that return or throw.
        LOG.info(decryptString(1171637280, 1171651833, stringKey) + wireState)

        when (wireState) {
            // b.I returns without emitting, so it never triggers a reconnect.
            b.I -> return

            is O -> throw WireStateException(wireState.z())

            // B.I skips logging and reporting but still emits below.
            B.I -> Unit

            is com.intellij.platform.split.connection.F.H, j.I -> LOG.logMessage(
                decryptString(1171637281, -1171625775, stringKey) + wireState +
                        decryptString(1171637310, -1171649908, stringKey)
            ).also {
                // H and j.I states count as a failed connection and report the current direct and
                // UI-thread pings as whole numbers.
                CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onConnectionFailed(
                    sessionType,
                    session.pingTracker.pingDirect.value.toInt(),
                    session.pingTracker.pingUiThread.value.toInt(),
                )
            }
        }

        // Reached by B.I, H, j.I and any state not matched above; the O case throws before this
        // point.
        wireEvents.tryEmit(Unit)
    }

    /**
     * Keeps the connection up for the current connection settings, establishing a new one
     * on a fresh transport lifetime after each wire state event.
     */
    private suspend fun collectConnectionInfo(connectionInfoFlow: StateFlow<ServerEndpoint>): Unit =
        coroutineScope {
            // Null until the first pass ends, so the first successful establish reports nothing.
            var disconnectedAt: TimeMark? = null
            while (true) {
                val transportLifetime = lifetimes.next()
                // Clears an event left from the previous transport, so the new link is not torn
                // down by a stale signal.
                wireEvents.resetReplayCache()
                try {
                    // Always uses the flow's current endpoint, so a retry after failure picks up
                    // the newest settings.
                    establish(transportLifetime, connectionInfoFlow.value)
                    // Duration runs from the mark set at the end of the last pass: with a
                    // disconnect at t0, a failed attempt ending at t1 and success at t2, the
                    // report is t2 minus t1.
                    disconnectedAt?.let { reportReconnection(it.elapsedNow()) }
                    // Blocks until the next wire event, after which the loop opens a new transport
                    // lifetime and ends this one.
                    wireEvents.first()
                } catch (e: ConnectionException) {
                    // Only ConnectionException is caught and logged; the loop then tries again at
                    // once, while other exceptions leave the coroutine scope.
                    LOG.logMessage(e.message.orEmpty(), e)
                }
                disconnectedAt = TimeSource.Monotonic.markNow()
            }
        }

    /**
     * Reports a successful reconnection with the session type, pings and duration; 1.5 seconds is
     * reported as 1500 milliseconds.
     */
    private fun reportReconnection(reconnectionDuration: Duration) {
        val tracker = session.pingTracker
        CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
            session.connectionParameters.F(),
            true,
            sessionType,
            tracker.pingDirect.value.toInt(),
            tracker.pingUiThread.value.toInt(),
            reconnectionDuration.inWholeMilliseconds,
            W.z(session.connectionParameters),
            getRemDevLinkFlowType()
        )
    }

    /**
     * Prefixes every message with the link id between table strings, and forwards the cause so the
     * stack trace is logged too.
     */
    private fun Logger.logMessage(message: String, cause: Throwable? = null) {
        // Low 32 bits of this constant serve as the salt for the prefix strings.
        val stringKey = 138400702469325L.toInt()
        LOG.info(
            decryptString(323681382, -323675962, stringKey) + linkId +
                    decryptString(323681381, 323667607, stringKey) + message,
            cause
        )
    }
}
