/*
 * Pumps frames for one FrameConnection until its scope is cancelled, its channel closes, no frame
 * is returned or an exception ends the loop, and then closes the connection's three channels. Each
 * frame read from the connection is passed straight back to FrameConnection.sendFrame. Every
 * exception type is caught and logged, and only the general Throwable branch may send an error to
 * the connection's error channel. All log text is produced at run time by decryptString from a
 * string table that the companion's init fills.
 */
package com.intellij.platform.split.connection.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import tlschannel.NeedsReadException
import java.io.IOException
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException

internal class ReconnectLoop(private val connection: FrameConnection) {

    /**
     * The catches and the cleanup after them mean run only returns normally, with every channel
     * close attempted. On the JVM, coroutine cancellation throws
     * java.util.concurrent.CancellationException, so it ends up in the first catch instead of
     * being rethrown.
     */
    suspend fun run(scope: CoroutineScope) {
        // Only the low 32 bits are used, through toInt, as the key for every decryptString call in
        // run.
        val stringKey = 7672102557053L
        FrameConnection.getLog().also { log ->
            log.info(connection.name + decryptString(1290965514, -1290991349, stringKey.toInt()))
            try {
                // Checked before each read, so a cancelled scope or a closed channel stops the
                // loop without another read.
                while (scope.isActive && FrameConnection.getChannel(connection).isOpen) {
                    val frame = FrameConnection.readFrameOf(connection)
                    // A null frame is treated as the normal end of input and leaves the loop
                    // without reporting an error.
                    if (frame == null) {
                        log.info(connection.name + decryptString(1290965515, -1290978571, stringKey.toInt()))
                        break
                    }
                    FrameConnection.sendFrame(connection, frame)
                }
            } catch (e: CancellationException) {
                log.info(connection.name + decryptString(1290965512, -1290966020, stringKey.toInt()))
            } catch (e: ClosedByInterruptException) {
                log.info(connection.name + decryptString(1290965513, 1290971614, stringKey.toInt()))
            } catch (e: InterruptedException) {
                log.info(connection.name + decryptString(1290965518, 1290981685, stringKey.toInt()))
            } catch (e: ClosedChannelException) {
                log.info(connection.name + decryptString(1290965519, 1290962074, stringKey.toInt()))
            } catch (e: NeedsReadException) {
                log.info(connection.name + decryptString(1290965516, 1290973159, stringKey.toInt()))
            } catch (e: Throwable) {
                log.info(connection.name + decryptString(1290965517, -1290987828, stringKey.toInt()) + e.message)
                // When e.message is null, the safe call gives null, which is not equal to false,
                // so nothing is reported. Only a message that is present and lacks the decoded
                // text is reported.
                if (e.message?.contains(decryptString(1290965506, 1290961021, stringKey.toInt())) == false) {
                    // IOExceptions get only the info line below, and any other Throwable is also
                    // logged as an error with its stack trace.
                    if (e !is IOException) log.error(connection.name + decryptString(1290965507, 1290968677, stringKey.toInt()) + e.message, e)
                    log.info(connection.name + decryptString(1290965504, 1290961228, stringKey.toInt()) + e.message)
                    FrameConnection.sendErrorOf(connection, e)
                }
            }
        }

        try {
            // The channel's hash code and open state are logged before closing it, which helps
            // match this shutdown with other log lines about the same channel.
            FrameConnection.getLog().info(connection.name + decryptString(1290965505, 1290987061, stringKey.toInt()) + FrameConnection.getChannel(connection).hashCode() +
                    decryptString(1290965510, -1290989999, stringKey.toInt()) + FrameConnection.getChannel(connection).isOpen + "")
            // Each close has its own try, so a failure on one channel still lets the frame and
            // error channels be closed.
            FrameConnection.getChannel(connection).close()
        } catch (e: Throwable) {}
        try {
            FrameConnection.getLog().info(connection.name + decryptString(1290965511, 1290971229, stringKey.toInt()))
            FrameConnection.getFrameChannel(connection).close()
        } catch (e: Throwable) {}
        try {
            FrameConnection.getLog().info(connection.name + decryptString(1290965508, 1290971134, stringKey.toInt()))
            FrameConnection.getErrorChannel(connection).close()
        } catch (e: Throwable) {}
    }

    companion object {
        /**
         * The slot holding each packed string, filled by unpackStrings and read by decryptString.
         */
        private val decodedStrings = arrayOfNulls<String>(16)
        /**
         * Decoded strings by slot, so each slot is decoded at most once.
         */
        private val decodeCache = arrayOfNulls<String>(16)
        private val substitution = intArrayOf(129, 253, 153, 251, 136, 61, 130, 69, 114, 146, 167, 229, 74, 176, 209, 215, 24, 19, 73, 51, 105, 155, 100, 87, 1, 141, 206, 108, 173, 57, 245, 226, 174, 157, 127, 22, 134, 159, 239, 90, 220, 23, 92, 237, 180, 40, 39, 216, 233, 201, 147, 179, 118, 170, 59, 2, 30, 96, 203, 244, 241, 71, 41, 137, 45, 109, 196, 242, 66, 160, 82, 64, 101, 224, 199, 10, 5, 48, 26, 6, 70, 123, 238, 185, 89, 37, 67, 227, 119, 225, 221, 13, 186, 150, 52, 81, 8, 25, 54, 213, 228, 236, 43, 38, 178, 75, 232, 112, 78, 193, 62, 124, 126, 197, 99, 65, 172, 198, 18, 60, 243, 107, 156, 95, 102, 187, 254, 17, 188, 133, 175, 255, 76, 152, 240, 249, 20, 223, 145, 104, 247, 33, 121, 139, 7, 27, 208, 55, 205, 202, 15, 111, 63, 32, 190, 143, 163, 135, 154, 113, 189, 207, 97, 161, 80, 94, 210, 116, 49, 117, 162, 91, 184, 47, 12, 31, 106, 28, 98, 181, 50, 122, 246, 194, 86, 14, 34, 53, 217, 148, 250, 234, 151, 0, 138, 169, 132, 218, 128, 85, 3, 115, 36, 140, 144, 68, 222, 79, 72, 248, 235, 191, 211, 21, 171, 16, 195, 56, 158, 182, 58, 177, 125, 168, 93, 142, 219, 11, 165, 44, 4, 46, 35, 200, 204, 164, 192, 230, 149, 183, 120, 103, 252, 77, 83, 214, 84, 212, 110, 88, 131, 42, 29, 166, 9)

        init {
            // The second call continues at the slot the first call returns, so the two blobs fill
            // adjacent slots.
            val next = unpackStrings("", 43, 23, 0)
            unpackStrings("", 51, 47, next)
        }

        // Splits a packed blob of length-prefixed chunks into the encrypted string table,
        // removing the per-blob mask from each chunk. Returns the next free table slot.
        private fun unpackStrings(packed: String, firstLength: Int, mask: Int, start: Int): Int {
            var index = start
            var length = firstLength
            var offset = 0
            while (true) {
                // The first chunk's length is given by the caller. After that, each chunk is
                // preceded by one char whose code is its length.
                val chars = packed.substring(offset, offset + length).toCharArray()
                for (position in chars.indices) {
                    // The mask cycles every 7 chars. For example, position 9 gives 9 % 7 = 2, so
                    // the char is XORed with mask xor 86.
                    chars[position] = (chars[position].code xor (mask xor maskAt(position))).toChar()
                }
                decodedStrings[index++] = String(chars).intern()
                offset += length
                if (offset >= packed.length) return index
                length = packed[offset].code
                offset++
            }
        }

        private fun maskAt(position: Int): Int = when (position % 7) {
            0 -> 109
            1 -> 35
            2 -> 86
            3 -> 26
            4 -> 101
            5 -> 2
            else -> 87
        }

        // Decodes the table entry selected by id and key, caching the result.
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // Masking keeps 16 bits, and the result must be a valid slot in the 16-entry tables.
            var k = ((id xor (key xor 0x777))
                    and 0xFFFF)
            if (decodeCache[k] == null) {
                val arr = decodedStrings[k]!!.toCharArray()
                // The decoding start value is looked up from the low byte of the first char, with
                // 231 used when that byte is not an index of substitution.
                val shift = if ((arr[0].code and 0xFF) < substitution.size) substitution[arr[0].code and 0xFF] else 231
                val mixed = seed xor key
                var evenKey = (mixed and 0xFF) - shift
                // Wraps into 0..255. For example, a low byte of 10 with shift 200 gives -190,
                // which becomes 66.
                if (evenKey < 0) evenKey += 256
                var oddKey = ((mixed and 0xFFFF) ushr 8) - shift
                if (oddKey < 0) oddKey += 256
                var c = 0
                while (c < arr.size) {
                    if (c % 2 == 0) {
                        arr[c] = (arr[c].code xor evenKey).toChar()
                        // The key is rotated right by 3 within 8 bits, then XORed with the decoded
                        // char. For example, key 129 with decoded char 65 gives 48 xor 65 = 113.
                        // Even and odd positions keep separate running keys.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor arr[c].code) and 0xFF
                    } else {
                        arr[c] = (arr[c].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor arr[c].code) and 0xFF
                    }
                    c++
                }
                decodeCache[k] = String(arr).intern()
            }
            return decodeCache[k]!!
        }
    }
}
