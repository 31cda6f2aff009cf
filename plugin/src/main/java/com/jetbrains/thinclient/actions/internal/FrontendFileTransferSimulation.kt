/*
 * Simulates a file transfer between frontend and backend in either direction, then discards the
 * file that was moved. launchTransfer starts one coroutine. In one direction it creates a
 * temporary file of the requested size and sends it through ThinClientFileTransmission. In the
 * other it asks FileTransferSimulationApi to start the backend side and waits to receive the file.
 * Each step runs under withBackgroundProgress, with titles looked up from bundle keys that
 * EncodedStrings.decrypt rebuilds from a shared table; only the waits on the transfer itself are
 * cancellable.
 */
package com.jetbrains.thinclient.actions.internal

import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.demo.FileTransferSimulationApi
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.diagnostics.ThinClientFileTransmission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import java.io.File
import java.io.RandomAccessFile

/**
 * Stateless, so each launchTransfer call runs its own independent transfer.
 */
class FrontendFileTransferSimulation {

    /**
     * Returns the launched Job right away; the transfer runs in coroutineScope, and cancelling
     * that scope or the Job cancels the current cancellable wait.
     */
    fun launchTransfer(
        coroutineScope: CoroutineScope,
        front2Back: Boolean,
        project: Project,
        fileTransmissionService: ThinClientFileTransmission,
        request: FileTransmissionRequest,
        fileName: String,
        fileSize: Long,
    ): Job = coroutineScope.launch {
        // Truncated to its low 32 bits and passed to every decrypt call below, together with each
        // call's id and seed.
        val key = 97578818073610L.toInt()
        if (front2Back) {
            val file = withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8067, 1456056630 + 16849, key)),
                false
            ) {
                // setLength makes the file exactly fileSize bytes without writing any content, so
                // large sizes cost no write time here.
                File.createTempFile("transfer", ".bin").also { created ->
                    RandomAccessFile(created, "rw").use { it.setLength(fileSize) }
                }
            }
            try {
                // The send future is created before the simulation API call, so a failure in that
                // call still reaches the catch below and removes the temporary file.
                val future = fileTransmissionService.sendFileAsync(
                    file,
                    request
                )
                FileTransferSimulationApi.getInstance().launchTransfer(true, fileName, fileSize)
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8068, 1456056630 + 18659, key)),
                    true
                ) {
                    // Suspends until the send completes; cancelling this progress cancels the
                    // await and lands in the catch.
                    future.await()
                }
            }
            catch (e: Throwable) {
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8070, 1456056630 - 2177, key)),
                    false
                ) {
                    file.delete()
                }
                // Rethrown so the Job still fails or is cancelled instead of looking successful.
                throw e
            }
            // Runs only when the send succeeded, because the catch always rethrows.
            withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8069, -1456056630 - 20462, key)),
                false
            ) {
                file.delete()
            }
        }
        else {
            withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8063, -1456056630 - 21973, key)),
                false
            ) {
                // The backend side is started first, and only then does the frontend wait for the
                // incoming file.
                FileTransferSimulationApi.getInstance().launchTransfer(false, fileName, fileSize)
            }
            val file: File? = withBackgroundProgress(
                project,
                PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8064, -1456056630 - 21430, key)),
                true
            ) {
                // The received file may be null, so the deletion below is guarded.
                fileTransmissionService.receiveFileAsync(request).await()
            }
            if (file != null) {
                withBackgroundProgress(
                    project,
                    PlatformFrontendSplitBundle.message(EncodedStrings.decrypt(1456056630 - 8070, 1456056630 - 2177, key)),
                    false
                ) {
                    file.delete()
                }
            }
        }
    }
}

// Encoded string table: unpacked once on first access, each entry decrypted lazily and cached.
private object EncodedStrings {
    /**
     * The XOR mask for chunk position j is key xor CHUNK_KEYS[j % 7], so the mask repeats every
     * seven characters.
     */
    private val CHUNK_KEYS = intArrayOf(47, 55, 119, 19, 38, 13, 109)

    private val SHIFTS = intArrayOf(
        102, 165, 132, 129, 236, 212, 63, 59, 172, 123,
        147, 211, 74, 144, 76, 206, 169, 170, 38, 228,
        214, 209, 79, 149, 188, 44, 113, 204, 198, 96,
        163, 153, 47, 32, 31, 237, 114, 219, 238, 82,
        225, 41, 159, 117, 128, 68, 194, 58, 253, 30,
        246, 215, 177, 54, 230, 116, 216, 221, 46, 232,
        98, 107, 25, 223, 0, 203, 73, 22, 161, 51,
        53, 191, 66, 213, 173, 197, 90, 231, 229, 234,
        33, 162, 64, 9, 29, 1, 145, 141, 83, 148,
        48, 126, 178, 42, 138, 193, 95, 205, 5, 106,
        61, 179, 78, 227, 131, 16, 233, 124, 196, 13,
        97, 103, 36, 12, 247, 104, 52, 249, 171, 180,
        110, 195, 241, 152, 187, 146, 222, 244, 154, 134,
        150, 224, 202, 243, 186, 57, 75, 166, 49, 176,
        105, 167, 67, 139, 120, 23, 255, 86, 35, 99,
        235, 2, 199, 210, 250, 69, 55, 62, 101, 50,
        70, 155, 201, 192, 115, 164, 80, 93, 136, 92,
        189, 39, 251, 174, 118, 84, 125, 242, 190, 111,
        56, 156, 239, 140, 6, 130, 181, 226, 245, 135,
        7, 10, 17, 87, 8, 160, 26, 34, 45, 40,
        28, 71, 137, 18, 127, 21, 27, 94, 77, 19,
        112, 182, 85, 208, 218, 91, 11, 158, 15, 89,
        200, 254, 133, 185, 24, 175, 157, 207, 248, 60,
        119, 109, 142, 3, 220, 88, 168, 65, 184, 37,
        240, 122, 121, 20, 72, 252, 81, 217, 151, 108,
        183, 4, 14, 100, 43, 143
    )

    /**
     * Filled by unpack in chunk order; decrypt finds a slot through its index formula.
     */
    private val encrypted = arrayOfNulls<String>(7)
    /**
     * Cache of decoded strings, so each slot is decoded at most once and later calls return the
     * same interned string.
     */
    private val decrypted = arrayOfNulls<String>(7)

    init {
        val count = unpack("", ' '.code, 73, 0)
        unpack("", '#'.code, 6, count)
    }

    // Splits length-prefixed chunks out of the data and stores each one after the first XOR pass.
    private fun unpack(data: String, firstLength: Int, key: Int, start: Int): Int {
        // Starts at start and returns the next free slot, so a second unpack call appends after
        // the first instead of overwriting it.
        var count = start
        var length = firstLength
        var pos = 0
        while (true) {
            val chars = data.substring(pos, pos + length).toCharArray()
            for (j in chars.indices) {
                chars[j] = (chars[j].code xor (key xor CHUNK_KEYS[j % 7])).toChar()
            }
            encrypted[count++] = String(chars).intern()
            pos += length
            if (pos >= data.length) {
                return count
            }
            // Each chunk after the first is preceded by one character whose code is that chunk's
            // length.
            length = data[pos].code
            pos++
        }
    }

    fun decrypt(id: Int, seed: Int, key: Int): String {
        // Maps the caller's id into a table slot; ids from different call sites may share a slot
        // and therefore share the cached result.
        val index = (id xor key xor 0x7db9) and 0xffff
        if (decrypted[index] == null) {
            val chars = encrypted[index]!!.toCharArray()
            val shift = SHIFTS[chars[0].code and 0xff]
            val mixed = seed xor key
            // The even-position stream begins from the low byte of seed xor key minus the shift,
            // wrapped into 0..255; for example, low byte 10 with shift 20 gives -10 + 256 = 246.
            var even = (mixed and 0xff) - shift
            if (even < 0) {
                even += 256
            }
            var odd = ((mixed and 0xffff) ushr 8) - shift
            if (odd < 0) {
                odd += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor even).toChar()
                    // Rotates the 8-bit state right by 3 and then mixes in the decoded character;
                    // for example, 1 becomes 32 before the XOR.
                    even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
                }
                else {
                    // Odd positions use a separate stream that starts from the second byte of seed
                    // xor key.
                    chars[j] = (chars[j].code xor odd).toChar()
                    odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
                }
            }
            decrypted[index] = String(chars).intern()
        }
        return decrypted[index]!!
    }
}
