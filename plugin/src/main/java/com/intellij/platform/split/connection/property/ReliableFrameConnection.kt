/*
 * Keeps an ordered, resendable stream of control frames over a transport that can be swapped.
 * Outgoing control frames go through an unlimited channel to one consumer coroutine. The consumer
 * numbers them, keeps them in pendingFrames until the peer confirms them, and writes them to the
 * current transport. Data and service frames skip the queue and are written only when the handler
 * reports ready. Incoming control frames pass through offerFrame, which drops confirmed pending
 * frames and accepts only numbers above the last one seen. After setTransport, direct writes pause
 * until resendPendingFrames has exchanged an acknowledgement and replayed the queue under
 * sendMutex.
 */
package com.intellij.platform.split.connection.property

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.trace
import com.intellij.platform.split.connection.common.config.timeouts.DefaultTimeouts
import com.intellij.platform.split.connection.property.channel.frame.AcknowledgeFrame
import com.intellij.platform.split.connection.property.channel.frame.ControlFrame
import com.intellij.platform.split.connection.property.channel.frame.DataFrame
import com.intellij.platform.split.connection.property.channel.frame.Frame
import com.intellij.platform.split.connection.property.channel.frame.FrameFactory
import com.intellij.platform.split.connection.property.channel.frame.ServiceFrame
import com.intellij.platform.split.connection.socket.FrameSource
import com.intellij.platform.split.connection.property.socket.TransportHandler
import com.intellij.platform.split.connection.session.ConnectionInfo
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.IOException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext

/**
 * The lifetime bounds the consumer coroutine started in init. When the lifetime terminates,
 * frameChannel is closed, so later control frames fail in trySend and checkSendResult decides
 * whether that throws.
 */
class ReliableFrameConnection(lifetime: Lifetime, displayName: String, withHeartbeat: Boolean) : FrameSource {
    private val connectionName: String =
        decrypt(-1018413900 - -(-8864).toChar().code, -1018413900 - -(-5100).toChar().code, 119261633529808L.toInt()) + displayName + ""
    /**
     * Next outgoing number for control frames, starting at 1. Only the consumer reads and
     * increments it, under sendMutex, so pending frames carry strictly rising numbers;
     * discardConfirmedFrames relies on this.
     */
    private val subscriberCount = AtomicInteger(1)
    /**
     * Unlimited capacity, so trySend fails only after the channel is closed, never because it is
     * full.
     */
    private val frameChannel: Channel<ControlFrame> = Channel<ControlFrame>(Channel.UNLIMITED)
    /**
     * Highest frame number accepted from the peer. It starts at 0, so the first number expected is
     * 1. sendBytes stamps it onto outgoing frames and resendPendingFrames passes it to
     * FrameFactory.create.
     */
    private val sequenceNumber = AtomicInteger(0)
    /**
     * Sent but unconfirmed control frames, in ascending number order. Only the consumer adds to
     * it, and frames leave from the head through pollFrame.
     */
    private val pendingFrames = LinkedBlockingQueue<ControlFrame>()
    /**
     * Running sum of the sizes of the frames in pendingFrames, kept by addPendingFrame and
     * pollFrame.
     */
    private val pendingBytes = AtomicLong(0)
    private val sessionId: String = if (withHeartbeat) "" else ""
    /**
     * Transport used for all reads and writes. It is null before the first setTransport and after
     * disconnect, which makes requireTransport throw.
     */
    private val currentTransport = AtomicReference<ConnectionInfo?>(null)
    /**
     * Held while a frame is numbered and queued, and during the resend loop, so new frames never
     * interleave with replayed ones.
     */
    private val sendMutex = Mutex()
    /**
     * Non-null while the transport given to setTransport has not yet finished resendPendingFrames.
     * While it is set, the consumer holds back direct writes and new frames wait in the queue for
     * the replay.
     */
    private val lastTransport = AtomicReference<ConnectionInfo?>(null)

    /**
     * Starts the single consumer on Dispatchers.IO. Closing frameChannel on termination ends the
     * for loop once the frames already in the channel have been taken.
     */
    init {
        lifetime.launchAndJoinOnTerminationWithSoftCancellation(
            decrypt(-1018413900 - -(-8863).toChar().code, 1018282830 + (-15925).toChar().code, 119261633529808L.toInt()),
            DefaultTimeouts.terminationTimeout().value,
            { frameChannel.close() },
            Dispatchers.IO) {
            // Numbers queued frames, keeps them until confirmed and sends them unless a resend is in progress
            for (frame in frameChannel) {
                sendMutex.withLock {
                    // The number given by the caller is replaced here, so frames are numbered in
                    // channel order whatever sendBytes or sendFrame passed in.
                    val numberedFrame = frame.copy(number = subscriberCount.getAndIncrement())
                    // Queued before the write, so a frame whose write fails with an I/O error is
                    // still kept for the next resend.
                    addPendingFrame(numberedFrame)
                    // Both references are read without a lock. setTransport writes lastTransport
                    // first, so once this sees a new currentTransport it also sees the resend
                    // marker, unless resendPendingFrames has already cleared it.
                    if (currentTransport.get() != null && lastTransport.get() == null) {
                        sendToTransport(numberedFrame)
                    }
                }
            }
        }
    }

    override fun getName(): String {
        return connectionName
    }

    /**
     * Throws IllegalStateException naming the connection when there is no current transport, for
     * example before the first setTransport or after disconnect.
     */
    private fun requireTransport(): ConnectionInfo {
        return currentTransport.get() ?: throw IllegalStateException(
            getName() + decrypt(436200960 - (-3255).toChar().code, -436200960 - -(-2447).toChar().code, 51557223542645L.toInt())
        )
    }

    private fun getTransportHandler(): TransportHandler {
        return requireTransport().handler
    }

    /**
     * Bytes held for a possible resend. The count grows as control frames are queued and shrinks
     * as the peer confirms them.
     */
    fun getPendingBytes(): Long {
        return pendingBytes.get()
    }

    /**
     * Order matters: lastTransport is set before currentTransport, so the consumer never writes
     * straight to the new transport before resendPendingFrames has run with the same instance.
     * Until then, new control frames are only queued.
     */
    fun setTransport(transportInfo: ConnectionInfo) {
        lastTransport.set(transportInfo)
        currentTransport.set(transportInfo)
    }

    /**
     * The 0 is overwritten by the consumer. The sequenceNumber is the one read now, not the one
     * current when the frame is written.
     */
    fun sendBytes(bytes: ByteArray) {
        sendFrame(ControlFrame(0, sequenceNumber.get(), bytes))
    }

    /**
     * Only control frames are queued and numbered. Data and service frames are written at once if
     * the handler is ready and otherwise dropped without a log entry, and both throw
     * IllegalStateException when there is no transport. Any other Frame type is logged as an error
     * and ignored.
     */
    fun sendFrame(frame: Frame) {
        when (frame) {
            is DataFrame -> sendDataFrame(frame)
            is ControlFrame -> submitFrame(frame)
            is ServiceFrame -> routeFrame(frame)
            else -> {
                ConnectionLog.get().error(
                    decrypt(1340190750 + (-10499).toChar().code, 1340321820 - (-1051).toChar().code, 90607970343637L.toInt()) +
                        DataFrame::class.simpleName +
                        decrypt(1340190750 + (-10500).toChar().code, -1340321820 - -(-11636).toChar().code, 90607970343637L.toInt()) +
                        ControlFrame::class.simpleName +
                        decrypt(1340190750 + (-10501).toChar().code, -1340190750 + -(-5642).toChar().code, 90607970343637L.toInt()) +
                        frame +
                        decrypt(1340190750 + (-10502).toChar().code, -1340321820 - -(-14544).toChar().code, 90607970343637L.toInt())
                )
            }
        }
    }

    private fun routeFrame(frame: ServiceFrame) {
        val transportHandler = requireTransport().handler
        if (transportHandler.isReady()) {
            sendToTransport(frame)
        }
    }

    private fun sendDataFrame(frame: DataFrame) {
        val transportHandler = requireTransport().handler
        if (transportHandler.isReady()) {
            ConnectionLog.get().trace {
                getName() + decrypt(-1979812350 + -(-22729).toChar().code, -1979812350 + -(-3306).toChar().code, 133794841334529L.toInt()) +
                    sessionId +
                    decrypt(-1979812350 + -(-22728).toChar().code, -1979812350 + -(-16554).toChar().code, 133794841334529L.toInt()) +
                    frame
            }
            sendToTransport(frame)
        }
    }

    /**
     * Neither blocks nor suspends: the frame is only handed to the channel, and numbering and
     * writing happen later on the consumer coroutine.
     */
    private fun submitFrame(frame: ControlFrame) {
        trySendFrame(frame)
    }

    private fun trySendFrame(frame: ControlFrame) {
        val result = frameChannel.trySend(frame)
        checkSendResult(result)
    }

    /**
     * Handles a control frame from the peer. Its confirmed number first trims pendingFrames, then
     * its own number is checked against sequenceNumber. Returns true only for a frame newer than
     * any seen before.
     */
    fun offerFrame(frame: ControlFrame): Boolean {
        ConnectionLog.get().trace {
            getName() + decrypt(-97516080 - -(-12519).toChar().code, 97516080 - (-31923).toChar().code, 74650729089340L.toInt()) +
                sessionId +
                decrypt(-97516080 - -(-12514).toChar().code, 97516080 - (-20051).toChar().code, 74650729089340L.toInt()) +
                frame
        }
        // The confirmation is applied before the number check, so even a rejected repeat releases
        // the pending frames it confirms.
        acknowledgeFrame(frame)
        val result = advanceSequence(frame)
        ConnectionLog.get().trace {
            getName() + decrypt(-97516080 - -(-12513).toChar().code, -97516080 - -(-16694).toChar().code, 74650729089340L.toInt()) + result
        }
        return result
    }

    /**
     * After this, control frames are still numbered and queued but not written, while data and
     * service frames throw until setTransport is called again.
     */
    fun disconnect() {
        ConnectionLog.get().info(
            getName() + decrypt(-452846850 + -(-26355).toChar().code, -452846850 + -(-28434).toChar().code, 46191920405537L.toInt())
        )
        clearTransports()
    }

    /**
     * A failed result that carries no exception returns without throwing. A result with an
     * exception rethrows it to the caller of sendFrame.
     */
    private fun checkSendResult(result: ChannelResult<Unit>) {
        if (result.isSuccess) return
        val e = result.exceptionOrNull()
        if (e == null) return
        throw e
    }

    private fun sendToTransport(frame: Frame) {
        ConnectionLog.get().trace {
            getName() + decrypt(-65666070 - -4090, -65666070 - -6348, 79834786450997L.toInt()) +
                sessionId +
                decrypt(-65666070 - -4097, 65666070 - 22176, 79834786450997L.toInt()) +
                frame
        }
        try {
            getTransportHandler().send(frame)
        }
        catch (e: Throwable) {
            // ClosedChannelException extends IOException, so every I/O failure takes this branch.
            // It is logged and swallowed, and a control frame stays in pendingFrames for the next
            // resend.
            if (e is ClosedChannelException || e is IOException) {
                ConnectionLog.get().warn(getName() + decrypt(-65666070 - -4096, 65666070 - 14808, 79834786450997L.toInt()) + e.message, e)
                ConnectionLog.get().warn(getName() + decrypt(-65666070 - -4095, 65666070 - 23761, 79834786450997L.toInt()))
            }
            else {
                // Any other failure is logged and rethrown to the caller. This includes the
                // IllegalStateException from requireTransport when the transport was cleared,
                // since that call sits inside the try.
                ConnectionLog.get().error(getName() + decrypt(-65666070 - -4094, 65666070 - 23077, 79834786450997L.toInt()) + e.message)
                throw e
            }
        }
    }

    private fun acknowledgeFrame(frame: ControlFrame) {
        ConnectionLog.get().trace { decrypt(-1091682030 - -5294, 1091682030 - 5517, 113446174459930L.toInt()) + frame }
        discardConfirmedFrames(frame.confirmedNumber)
    }

    /**
     * Accepts any number above the last accepted one, even across a gap, and rejects equal or
     * lower numbers. With sequenceNumber 5, frame 6 is accepted quietly, and frame 8 logs a gap
     * warning and is accepted, leaving 8. Frame 5 logs both the gap and the rejection warnings and
     * returns false.
     */
    private fun advanceSequence(frame: ControlFrame): Boolean {
        var result = false
        val logger = ConnectionLog.get()
        if (sequenceNumber.get() + 1 != frame.number) {
            logger.warn(
                getName() + decrypt(65797140 + (-23154).toChar().code, 65797140 + (-83).toChar().code, 85169267342457L.toInt()) +
                    sessionId +
                    decrypt(65797140 + (-23155).toChar().code, 65797140 + (-26156).toChar().code, 85169267342457L.toInt()) +
                    (sequenceNumber.get() + 1) +
                    decrypt(65797140 + (-23156).toChar().code, -65797140 + -(-20535).toChar().code, 85169267342457L.toInt()) +
                    frame.number + ""
            )
        }

        if (sequenceNumber.get() < frame.number) {
            logger.trace {
                getName() + decrypt(65797140 + (-23157).toChar().code, 65797140 + (-30635).toChar().code, 85169267342457L.toInt()) +
                    sequenceNumber.get() +
                    decrypt(65797140 + (-23158).toChar().code, -65797140 + -(-4571).toChar().code, 85169267342457L.toInt()) +
                    frame.number + ""
            }
            sequenceNumber.set(frame.number) // Avoid accepting repeated messages
            result = true
        }
        else {
            logger.warn(
                getName() + decrypt(65797140 + (-23159).toChar().code, 65797140 + (-19573).toChar().code, 85169267342457L.toInt()) +
                    sequenceNumber.get() +
                    decrypt(65797140 + (-23160).toChar().code, 65797140 + (-7621).toChar().code, 85169267342457L.toInt()) +
                    frame.number +
                    decrypt(65797140 + (-23161).toChar().code, 65797140 + (-4277).toChar().code, 85169267342457L.toInt())
            )
        }
        return result
    }

    /**
     * The handler is taken once, at the call, so a later setTransport does not redirect a receive
     * that is already waiting.
     */
    suspend fun receiveFrame(): DataFrame {
        ConnectionLog.get().trace {
            getName() + decrypt(-1899204300 - -11177, -1899204300 - -24544, 30664167309589L.toInt()) + currentTransport.get()?.name
        }
        val result = try {
            try {
                requireTransport().handler.receive()
            }
            catch (e: Throwable) {
                // Cancellation is left out of the warning log. The missing-transport
                // IllegalStateException and transport failures are logged.
                if (e !is CancellationException) {
                    ConnectionLog.get().warn(e)
                }
                throw e
            }
        }
        catch (e: Throwable) {
            // The outer catch traces every failure, cancellation included, before rethrowing.
            ConnectionLog.get().trace {
                getName() + decrypt(-1899204300 - -11151, 1899204300 - (-32257).toChar().code, 30664167309589L.toInt())
            }
            throw e
        }
        ConnectionLog.get().trace { getName() + decrypt(-1899204300 - -11176, -1899204300 - -28670, 30664167309589L.toInt()) }
        return result
    }

    /**
     * Expects originalTransport to be the instance last passed to setTransport; only then does the
     * final compareAndExchange reopen direct writes. The frame built from the current
     * sequenceNumber is routed by sendFrame according to its type, and the peer's reply decides
     * what is replayed.
     */
    suspend fun resendPendingFrames(originalTransport: ConnectionInfo) {
        ConnectionLog.get().info(
            getName() + decrypt(465429570 - (-26262).toChar().code, 465429570 - (-12095).toChar().code, 2783604184891L.toInt()) +
                pendingFrames.size
        )
        sendFrame(FrameFactory.create(sequenceNumber.get()))
        // The next DataFrame received must be the acknowledgement. Anything else fails check with
        // IllegalStateException and leaves lastTransport set, so direct writes stay paused.
        val response = receiveFrame()
        check(response is AcknowledgeFrame) {
            decrypt(465429570 - (-26265).toChar().code, 465429570 - 30598, 2783604184891L.toInt()) + response + ""
        }
        ConnectionLog.get().debug {
            getName() + decrypt(465429570 - (-26264).toChar().code, 465429570 - (-27524).toChar().code, 2783604184891L.toInt()) +
                response.confirmedNumber
        }
        // Example: with pending 4, 5, 6, 7 and confirmedNumber 5, frames 6 and 7 are left to
        // resend.
        discardConfirmedFrames(response.confirmedNumber)

        // Holding the lock keeps the consumer from queuing new frames during the replay. The
        // LinkedBlockingQueue iterator is weakly consistent, so offerFrame removing confirmed
        // frames at the same time does not make it throw.
        sendMutex.withLock {
            pendingFrames.forEachIndexed { index, frame ->
                ConnectionLog.get().debug {
                    getName() + decrypt(465429570 - (-26259).toChar().code, -465429570 - -(-20562).toChar().code, 2783604184891L.toInt()) +
                        (index + 1) +
                        decrypt(465429570 - (-26258).toChar().code, 465429570 - (-21155).toChar().code, 2783604184891L.toInt()) +
                        sessionId +
                        decrypt(465429570 - (-26261).toChar().code, -465429570 - -(-7678).toChar().code, 2783604184891L.toInt()) +
                        frame
                }
                // Stops as soon as the transport has been replaced or cleared, or the coroutine is
                // cancelled. The return leaves the whole function: it releases the mutex but skips
                // the reset of lastTransport, so direct writes stay paused.
                if (currentTransport.get() == originalTransport && coroutineContext.isActive) {
                    // A failing frame is logged and the loop moves on. I/O failures are already
                    // swallowed in sendToTransport, so this catches the failures that it rethrows.
                    runCatching { sendToTransport(frame) }.getOrLogException(ConnectionLog.get())
                }
                else {
                    return
                }
            }
            // Clears the marker only if it still holds originalTransport; if setTransport
            // installed another transport in the meantime, that one still waits for its own
            // resend. Because this runs inside the lock, the consumer's next direct write comes
            // after the replayed frames.
            lastTransport.compareAndExchange(originalTransport, null)
        }
    }

    /**
     * Removes from the head every frame up to and including the confirmed number and stops at the
     * first higher one. With pending 3, 4, 5, 6 and confirmed 5, it removes 3 and 4 with a trace
     * each, then 5, and keeps 6. With confirmed 2 it removes nothing, and an empty queue ends the
     * loop at once.
     */
    private fun discardConfirmedFrames(remoteFrameConfirmedNumber: Int) {
        while (pendingFrames.isNotEmpty()) {
            val peek = peekFrame()
            if (peek.number == remoteFrameConfirmedNumber) {
                pollFrame()
                break
            }
            else if (peek.number >= remoteFrameConfirmedNumber) {
                ConnectionLog.get().trace {
                    getName() + decrypt(-310111620 + -(-29122).toChar().code, -310111620 - 13343, 107807663970789L.toInt()) +
                        sessionId +
                        decrypt(-310111620 + -(-29073).toChar().code, 310111620 + 12762, 107807663970789L.toInt()) +
                        remoteFrameConfirmedNumber +
                        decrypt(-310111620 + -(-29072).toChar().code, 310111620 + (-29727).toChar().code, 107807663970789L.toInt()) +
                        peek.number +
                        decrypt(-310111620 + -(-29120).toChar().code, 310111620 + (-31685).toChar().code, 107807663970789L.toInt()) +
                        remoteFrameConfirmedNumber + ""
                }
                break
            }
            else {
                ConnectionLog.get().trace {
                    getName() + decrypt(-310111620 + -(-29122).toChar().code, -310111620 - 13343, 107807663970789L.toInt()) +
                        sessionId +
                        decrypt(-310111620 + -(-29075).toChar().code, -310111620 - 16256, 107807663970789L.toInt()) +
                        remoteFrameConfirmedNumber +
                        decrypt(-310111620 + -(-29074).toChar().code, 310111620 + (-31452).toChar().code, 107807663970789L.toInt()) +
                        peek.number +
                        decrypt(-310111620 + -(-29120).toChar().code, 310111620 + (-31685).toChar().code, 107807663970789L.toInt()) +
                        remoteFrameConfirmedNumber + ""
                }
                pollFrame()
            }
        }
    }


    /**
     * The queue is unbounded, so offer always succeeds and the byte count matches what was added.
     */
    private fun addPendingFrame(frame: ControlFrame) {
        ConnectionLog.get().trace {
            getName() + decrypt(1218557790 - (-21562).toChar().code, 1218557790 - 17440, 69437954807406L.toInt()) + frame
        }
        pendingFrames.offer(frame)
        pendingBytes.addAndGet(frame.size.toLong())
    }

    /**
     * Callers check that the queue is not empty first. The frame's size is subtracted by adding
     * its negative.
     */
    private fun pollFrame(): ControlFrame {
        val result = pendingFrames.poll()
        pendingBytes.addAndGet(-result.size.toLong())
        return result!!
    }

    private fun peekFrame(): ControlFrame {
        return pendingFrames.peek()
    }

    private fun clearTransports() {
        currentTransport.set(null)
        lastTransport.set(null)
    }

    // Obfuscated string constants, decoded on first use
    companion object {
        /**
         * Source text for the strings returned by decrypt, filled once in init, one slot per
         * decrypt index.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Same length as encryptedStrings. A null slot means that index has not been asked for
         * yet.
         */
        private val decryptedStrings: Array<String?>

        /**
         * Reads two sections in turn, each with its own first chunk length and key. After each
         * chunk, the character that follows gives the next chunk's length, and the increment at
         * the top of the loop steps past that character. Decoded chunks fill consecutive slots in
         * reading order.
         */
        init {
            val strings = arrayOfNulls<String>(51)
            var count = 0
            var data = ""
            var dataLength = data.length
            var chunkLength = 8
            var position = -1
            var xorKey = 50
            var lastSection = false
            while (true) {
                position++
                strings[count++] = decodeChunk(data.substring(position, position + chunkLength), xorKey)
                position += chunkLength
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                // lastSection becomes true only after the second section is set up, so the loop
                // ends once that section is read.
                if (lastSection) break
                data = ""
                dataLength = data.length
                chunkLength = 9
                position = -1
                xorKey = 110
                lastSection = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(51)
        }

        /**
         * XORs each character with xorKey combined with a mask that repeats every 7 positions, so
         * positions 0, 7 and 14 share a mask. The do-while touches index 0 before testing the
         * size, so the chunk must not be empty.
         */
        private fun decodeChunk(chunk: String, xorKey: Int): String {
            val chars = chunk.toCharArray()
            var position = 0
            do {
                val mask = when (position % 7) {
                    0 -> 67
                    1 -> 71
                    2 -> 22
                    3 -> 117
                    4 -> 33
                    5 -> 76
                    else -> 33
                }
                chars[position] = (chars[position].code xor (xorKey xor mask)).toChar()
                position++
            } while (position < chars.size)
            return String(chars).intern()
        }

        /**
         * Maps the seeds to a slot, decodes that slot once and caches it. The shift comes from the
         * table, looked up by the low byte of the first stored character. Two 8-bit keys come from
         * the low and second bytes of keySeed xor salt, each reduced by the shift with wraparound:
         * a byte of 10 with a shift of 20 gives 246.
         */
        private fun decrypt(indexSeed: Int, keySeed: Int, salt: Int): String {
            // Masking keeps only the low 16 bits, so the index is never negative.
            val index = (indexSeed xor salt xor 0x5dc6) and 0xffff
            if (decryptedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                val shift = when (chars[0].code and 0xff) {
                    0 -> 74; 1 -> 132; 2 -> 182; 3 -> 96; 4 -> 239; 5 -> 103; 6 -> 179; 7 -> 125
                    8 -> 58; 9 -> 12; 10 -> 241; 11 -> 192; 12 -> 229; 13 -> 17; 14 -> 198; 15 -> 41
                    16 -> 190; 17 -> 188; 18 -> 136; 19 -> 16; 20 -> 217; 21 -> 92; 22 -> 219; 23 -> 207
                    24 -> 2; 25 -> 52; 26 -> 104; 27 -> 129; 28 -> 56; 29 -> 163; 30 -> 184; 31 -> 97
                    32 -> 121; 33 -> 72; 34 -> 75; 35 -> 209; 36 -> 32; 37 -> 36; 38 -> 67; 39 -> 29
                    40 -> 172; 41 -> 105; 42 -> 6; 43 -> 215; 44 -> 8; 45 -> 73; 46 -> 234; 47 -> 183
                    48 -> 162; 49 -> 5; 50 -> 34; 51 -> 54; 52 -> 122; 53 -> 201; 54 -> 3; 55 -> 149
                    56 -> 20; 57 -> 195; 58 -> 232; 59 -> 255; 60 -> 81; 61 -> 117; 62 -> 169; 63 -> 57
                    64 -> 218; 65 -> 87; 66 -> 151; 67 -> 164; 68 -> 156; 69 -> 33; 70 -> 69; 71 -> 23
                    72 -> 176; 73 -> 203; 74 -> 100; 75 -> 115; 76 -> 238; 77 -> 240; 78 -> 127; 79 -> 142
                    80 -> 110; 81 -> 223; 82 -> 82; 83 -> 181; 84 -> 70; 85 -> 253; 86 -> 173; 87 -> 133
                    88 -> 4; 89 -> 89; 90 -> 112; 91 -> 193; 92 -> 38; 93 -> 210; 94 -> 64; 95 -> 66
                    96 -> 91; 97 -> 228; 98 -> 131; 99 -> 83; 100 -> 185; 101 -> 152; 102 -> 102; 103 -> 178
                    104 -> 94; 105 -> 98; 106 -> 53; 107 -> 160; 108 -> 22; 109 -> 227; 110 -> 248; 111 -> 124
                    112 -> 237; 113 -> 254; 114 -> 27; 115 -> 244; 116 -> 119; 117 -> 225; 118 -> 148; 119 -> 11
                    120 -> 189; 121 -> 199; 122 -> 13; 123 -> 28; 124 -> 221; 125 -> 230; 126 -> 108; 127 -> 220
                    128 -> 63; 129 -> 171; 130 -> 208; 131 -> 141; 132 -> 68; 133 -> 51; 134 -> 15; 135 -> 106
                    136 -> 65; 137 -> 166; 138 -> 249; 139 -> 222; 140 -> 251; 141 -> 19; 142 -> 49; 143 -> 224
                    144 -> 161; 145 -> 118; 146 -> 40; 147 -> 88; 148 -> 177; 149 -> 155; 150 -> 111; 151 -> 90
                    152 -> 85; 153 -> 60; 154 -> 135; 155 -> 134; 156 -> 159; 157 -> 191; 158 -> 137; 159 -> 214
                    160 -> 246; 161 -> 79; 162 -> 120; 163 -> 0; 164 -> 139; 165 -> 145; 166 -> 123; 167 -> 175
                    168 -> 99; 169 -> 59; 170 -> 245; 171 -> 61; 172 -> 39; 173 -> 158; 174 -> 226; 175 -> 170
                    176 -> 25; 177 -> 168; 178 -> 247; 179 -> 216; 180 -> 143; 181 -> 194; 182 -> 213; 183 -> 236
                    184 -> 200; 185 -> 1; 186 -> 186; 187 -> 165; 188 -> 140; 189 -> 14; 190 -> 24; 191 -> 44
                    192 -> 167; 193 -> 47; 194 -> 128; 195 -> 26; 196 -> 206; 197 -> 233; 198 -> 147; 199 -> 196
                    200 -> 101; 201 -> 116; 202 -> 174; 203 -> 187; 204 -> 42; 205 -> 76; 206 -> 235; 207 -> 114
                    208 -> 180; 209 -> 10; 210 -> 153; 211 -> 205; 212 -> 242; 213 -> 71; 214 -> 144; 215 -> 130
                    216 -> 35; 217 -> 211; 218 -> 31; 219 -> 146; 220 -> 107; 221 -> 86; 222 -> 50; 223 -> 243
                    224 -> 80; 225 -> 93; 226 -> 252; 227 -> 212; 228 -> 37; 229 -> 231; 230 -> 7; 231 -> 84
                    232 -> 197; 233 -> 109; 234 -> 21; 235 -> 77; 236 -> 126; 237 -> 9; 238 -> 250; 239 -> 18
                    240 -> 202; 241 -> 45; 242 -> 95; 243 -> 154; 244 -> 204; 245 -> 138; 246 -> 46; 247 -> 113
                    248 -> 78; 249 -> 62; 250 -> 30; 251 -> 48; 252 -> 150; 253 -> 43; 254 -> 55
                    else -> 157
                }
                val mixed = keySeed xor salt
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate key chains. After each character, its key is
                // rotated right by 3 within 8 bits and mixed with the decoded character: key 1
                // with decoded code 65 becomes 32 xor 65, which is 97.
                for (position in chars.indices) {
                    if (position % 2 == 0) {
                        chars[position] = (chars[position].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                    }
                    else {
                        chars[position] = (chars[position].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                    }
                }
                // Interned and cached, so later calls for the same slot skip the decoding and
                // return the same instance.
                decryptedStrings[index] = String(chars).intern()
            }
            return decryptedStrings[index]!!
        }
    }
}
