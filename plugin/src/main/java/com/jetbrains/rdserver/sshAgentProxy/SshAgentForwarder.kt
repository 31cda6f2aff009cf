/*
 * Bridges a local SSH agent endpoint (a Unix domain socket or a Windows named pipe) to a remote
 * agent reached through SshAgentConnection. A daemon thread opens the endpoint, accepts one client
 * at a time, and reads length-prefixed agent messages. It answers identity and sign requests by
 * calling the remote connection and refuses extensions. start() launches the thread and suspends
 * on agentStarted until opening has succeeded or failed. Closing the endpoint, through close() or
 * lifetime termination, surfaces as ClosedChannelException, which ends the accept loop and
 * triggers cleanup. Log and error texts are decoded on demand from a companion string table by
 * decryptString.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException

import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred

import org.jetbrains.annotations.TestOnly

/**
 * A supplied ipcKeyToReuse is used only when no endpoint with that key already exists; otherwise a
 * fresh key is generated.
 */
class SshAgentForwarder(
  val lifetime: Lifetime,
  private val sshRemoteAgentProxy: SshAgentConnection,
  private val ipcKeyToReuse: String?
) {
  /**
   * Shared by every instance: the platform IPC factory and the string tables read by
   * decryptString.
   */
  companion object {
    // Maps the first character of an encoded string to its key shift.
    private val substitutionTable = intArrayOf(
      161, 124, 40, 44, 170, 177, 185, 220, 126, 116, 22, 165, 29, 217, 159, 193,
      21, 73, 77, 9, 117, 222, 131, 213, 160, 139, 58, 104, 216, 64, 47, 188,
      206, 34, 211, 85, 41, 30, 83, 204, 218, 67, 118, 225, 236, 96, 205, 129,
      229, 251, 43, 235, 76, 137, 65, 250, 92, 143, 192, 107, 202, 167, 154, 123,
      230, 51, 249, 212, 142, 223, 84, 168, 52, 140, 138, 207, 28, 2, 108, 68,
      228, 0, 127, 133, 182, 119, 6, 70, 10, 199, 231, 196, 248, 45, 102, 237,
      50, 226, 110, 244, 176, 189, 15, 201, 233, 242, 181, 25, 17, 180, 54, 134,
      49, 7, 178, 69, 101, 122, 48, 62, 27, 174, 125, 113, 150, 42, 91, 24,
      105, 227, 169, 12, 36, 94, 149, 26, 93, 20, 187, 144, 239, 111, 183, 136,
      197, 158, 130, 208, 38, 33, 224, 115, 175, 18, 71, 252, 132, 11, 246, 253,
      8, 81, 245, 99, 59, 4, 23, 114, 195, 194, 32, 39, 78, 88, 172, 53,
      46, 103, 109, 141, 57, 19, 146, 106, 16, 162, 61, 3, 215, 152, 75, 200,
      153, 60, 86, 147, 97, 120, 112, 247, 128, 241, 232, 63, 98, 209, 82, 100,
      166, 79, 148, 190, 89, 31, 56, 5, 121, 184, 145, 14, 179, 72, 219, 234,
      13, 255, 90, 80, 243, 163, 1, 221, 171, 157, 173, 156, 66, 191, 55, 210,
      203, 151, 135, 254, 214, 74, 35, 186, 198, 95, 240, 164, 238, 155, 87, 37
    )

    /**
     * Holds 34 encoded entries, filled once by the companion init and indexed by decryptString.
     */
    private val stringTable: Array<String?>
    /**
     * Parallel to stringTable; each slot is filled the first time its entry is decoded and reused
     * after that.
     */
    private val decryptedStringCache: Array<String?>

    // Unpacks the length-prefixed encoded string chunks into the string table.
    init {
      // Each decoded char is XORed with charXor and charKeys[index % 7], so the seven keys repeat
      // along a chunk.
      val charKeys = intArrayOf(90, 76, 114, 14, 38, 127, 41)
      val table = arrayOfNulls<String>(34)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 8
      var position = -1
      var charXor = 17
      var lastPart = false
      // Each pass decodes one chunk and stores it. The char right after a chunk gives the next
      // chunk's length. When data runs out, a second phase runs once with its own data, starting
      // length 16 and XOR 53, and then the loop stops.
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // Example: index 9 uses charKeys[2], which is 114, combined with the phase's charXor.
          chars[index] = (chars[index].code xor (charXor xor charKeys[index % 7])).toChar()
          index++
        } while (index < chars.size)
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          // The length char is skipped by the position++ at the top of the next pass.
          chunkLength = data[position].code
          continue
        }
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 16
        position = -1
        charXor = 53
        lastPart = true
      }
      stringTable = table
      decryptedStringCache = arrayOfNulls(34)
    }

    private val logger = logger<SshAgentForwarder>()
    /**
     * Chosen once per JVM by operating system. On any platform other than Unix or Windows, class
     * initialisation fails with error().
     */
    val ipcFactory: SshAgentIpcFactory = when {
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decryptString(786551070 + 29962, -786551070 - 33676, 103234620521103L.toInt()))
    }

    // Decodes a string table entry on first use and caches the result.
    private fun decryptString(tableKey: Int, charKey: Int, seed: Int): String {
      // Masked to 16 bits; the result must fall within 0..33 to address the 34-entry tables.
      val index = (tableKey xor seed xor 0x3c86) and 0xffff
      if (decryptedStringCache[index] == null) {
        val chars = stringTable[index]!!.toCharArray()
        // The low byte of the entry's first char selects a shift from substitutionTable.
        val shift = substitutionTable[chars[0].code and 0xff]
        val mixed = charKey xor seed
        // The even-position key comes from the low byte of charKey xor seed minus the shift,
        // wrapped into 0..255. For example, a low byte of 10 with a shift of 30 gives -20, which
        // becomes 236. The odd-position key uses the second byte in the same way.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and mixes in the char just decoded, so each char
            // depends on every earlier char of the same parity. For example, key 1 rotates to 32.
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStringCache[index] = String(chars).intern()
      }
      return decryptedStringCache[index]!!
    }
  }

  init {
    // Closing the endpoint unblocks a pending accept with ClosedChannelException, which lets the
    // forwarding thread exit; any failure while closing is only logged.
    lifetime.onTermination {
      runCatching { close() }.getOrLogException(logger)
    }
  }

  /**
   * Created unstarted so that start() controls the launch. As a daemon thread it does not keep the
   * JVM alive, and any throwable escaping startForwarding is logged.
   */
  private val forwardingThread = thread(name = decryptString(1514120640 - 31451, 1514120640 - 19802, 70112560223841L.toInt()), isDaemon = true, start = false) {
    try {
      startForwarding()
    }
    catch (e: Throwable) {
      logger.error(decryptString(2053342620 - 26679, -2053342620 + 9378, 104382643511804L.toInt()), e)
    }
  }

  /**
   * Fixed on first access, so reading ipcKey before start() settles which endpoint will be opened.
   */
  val ipcKey by lazy {
    ipcKeyToReuse?.takeIf { !ipcFactory.exists(it) } ?: ipcFactory.generateKey()
  }
  /**
   * Created on first access, so calling close() before start() still creates the endpoint object.
   */
  private val agentIpc: SshAgentIpc by lazy {
    ipcFactory.create(ipcKey)
  }
  @get:TestOnly
  val sshAgentIpc get() = agentIpc

  /**
   * Completed once open() succeeds, or exceptionally if opening fails. A completion attempt after
   * it is already completed has no effect.
   */
  private val agentStarted = CompletableDeferred<Unit>()

  private fun startForwarding() {
    val seed = 107362028513206L.toInt()
    try {
      // Completing only after open() means start() returns only once clients can connect.
      agentIpc.open()
      agentStarted.complete(Unit)
      logger.info(decryptString(730977390 + 34501, 730977390 + 22752, seed))
      while (lifetime.isAlive) {
        if (!agentIpc.isOpen) break
        try {
          // use closes each client's streams when its session ends, before the next accept.
          agentIpc.accept().use { ipcStreams ->
            logger.info(decryptString(730977390 + 34502, -730977390 - 42932, seed))
            try {
              processAcceptedIPC(ipcStreams)
            }
            catch (e: ClosedChannelException) {
              // Rethrown so that the outer handler stops serving; any other error ends only this
              // client's session.
              throw e
            }
            catch (e: Throwable) {
              logger.error(decryptString(730977390 + 34503, -730977390 - 41411, seed), e)
            }
          }
        }
        catch (e: ClosedChannelException) { // Also covers subclasses such as AsynchronousCloseException
          logger.info(decryptString(730977390 + 34504, -730977390 - 37923, seed) + agentIpc.key + decryptString(730977390 + 34505, -730977390 - 21536, seed) + e.message)
          break
        }
      }
    }
    catch (e: IOException) {
      // If opening fails, start() rethrows this exception from await.
      logger.error(decryptString(730977390 + 34509, -730977390 - 31150, seed), e)
      agentStarted.completeExceptionally(e)
    }
    catch (e: Throwable) {
      logger.error(decryptString(730977390 + 34513, 730977390 + 12842, seed), e)
      agentStarted.completeExceptionally(e)
    }
    finally {
      // Runs on every exit path. Close errors are logged, and cleanup errors are only warned
      // about, so neither escapes the thread.
      try {
        agentIpc.close()
      }
      catch (e: IOException) {
        logger.error(decryptString(730977390 + 34510, -730977390 - 16753, seed), e)
      }
      logger.trace(decryptString(730977390 + 34511, 730977390 + 36858, seed) + agentIpc.key)
      try {
        agentIpc.cleanup()
      }
      catch (e: Throwable) {
        logger.warn(decryptString(730977390 + 34512, 730977390 + 37033, seed) + e.message)
      }
    }
  }

  private fun processAcceptedIPC(ipcStreams: SshAgentIpc.Streams) {
    val seed = 69753663269810L.toInt()
    DataInputStream(ipcStreams.inputStream).use { streamFromAgent ->
      DataOutputStream(ipcStreams.outputStream).use { streamToAgent ->
        try {
          while (true) {
            // Each frame is a 4-byte big-endian length followed by that many bytes. The body is
            // parsed from its own copy, so a malformed body cannot consume the next frame.
            val incomingMessageLength = streamFromAgent.readInt()
            logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-900581970 - 7818, 900581970 - 684, seed) + incomingMessageLength)
            val incomingMessage = streamFromAgent.readNBytes(incomingMessageLength)

            DataInputStream(ByteArrayInputStream(incomingMessage)).use { incomingMessageStream ->
              processIncomingMessage(incomingMessageStream, streamToAgent)
            }
          }
        }
        catch (e: EOFException) {
          // EOF while reading a length is the normal client disconnect.
          logger.info(decryptString(-900581970 - 7817, -900581970 - 3128, seed))
        }
        catch (e: ClosedChannelException) {
          logger.info(decryptString(-900581970 - 7816, 900581970 + 12853, seed))
          // Propagates to startForwarding so that server shutdown stops the accept loop.
          throw e
        }
        catch (e: Throwable) {
          logger.error(decryptString(-900581970 - 7815, 900581970 + 6220, seed), e)
        }
      }
    }
  }

  /**
   * Reads one command byte and builds the reply in a buffer before framing it. Every request gets
   * exactly one reply; an unknown command gets a zero-length body.
   */
  private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
    val seed = 127706085021409L.toInt()
    val command = incomingMessageStream.readByte()
    val outgoingMessageBuffer = ByteArrayOutputStream()

    val outgoingMessageStream = DataOutputStream(outgoingMessageBuffer)
    if (command == SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION.value) {
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45495, 472638420 - 63294, seed))
      // readUTF consumes a 2-byte length followed by modified UTF-8. Every extension is answered
      // with failure.
      val extension = incomingMessageStream.readUTF()
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45496, -472507350 - 48298, seed) + extension)
      outgoingMessageStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
    }
    else if (command == SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES.value) {
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45497, 472507350 + 53661, seed))
      // If the remote call fails, the client receives an identities answer with a count of 0
      // rather than an error.
      val identities = try {
        sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
      }
      catch (e: Throwable) {
        logger.warn(decryptString(-472507350 - 45498, -472507350 - 61483, seed), e)
        listOf()
      }

      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45483, -472507350 - 59694, seed))
      outgoingMessageStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value.toInt())
      outgoingMessageStream.writeInt(identities.size)
      // Each identity is written as a length-prefixed key blob followed by a length-prefixed
      // comment, so two identities produce a count of 2 and four blobs.
      identities.forEach { (keyBlob, comment) ->
        outgoingMessageStream.writeInt(keyBlob.size)
        outgoingMessageStream.write(keyBlob)
        outgoingMessageStream.writeInt(comment.size)
        outgoingMessageStream.write(comment)
      }
    }
    else if (command == SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST.value) {
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45484, -472507350 - 63778, seed))
      // The key blob, data and flags are read in order, and each blob is preceded by its 4-byte
      // length.
      val keyBlobLen = incomingMessageStream.readInt()
      val keyBlob = incomingMessageStream.readNBytes(keyBlobLen)
      val dataLen = incomingMessageStream.readInt()
      val data = incomingMessageStream.readNBytes(dataLen)
      val flags = incomingMessageStream.readInt()
      // An exception from sign is not caught here. processAcceptedIPC logs it and ends the session
      // without sending a reply. The flags int is reinterpreted as UInt, so its high bit is kept.
      val result = sshRemoteAgentProxy.sign(SignRequestArg(
        keyBlob, data, flags.toUInt(), agentIpc.requesterProcessInfo, null
      ))
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45485, -472507350 - 64149, seed))
      // Any result type other than these two leaves the reply body empty.
      when (result) {
        is SuccessSignRequestResult -> {
          logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45486, -472507350 - 62953, seed))
          outgoingMessageStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value.toInt())
          outgoingMessageStream.writeInt(result.signature.size)
          outgoingMessageStream.write(result.signature)
        }
        is FailureSignRequestResult -> {
          logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45487, -472507350 - 45339, seed))
          outgoingMessageStream.writeByte(SSH_AGENT_COMMAND.SSH_AGENT_FAILURE.value.toInt())
        }
      }
    }
    else {
      logger.takeIf { it.isTraceEnabled() }?.trace(decryptString(-472507350 - 45488, -472507350 - 52291, seed) + command)
    }

    // Example: a 64-byte signature makes a body of 1+4+64 = 69 bytes, sent as the int 69 followed
    // by those 69 bytes.
    val outgoingMessage = outgoingMessageBuffer.toByteArray()
    dataOutputStream.writeInt(outgoingMessage.size)
    dataOutputStream.write(outgoingMessage)
  }

  suspend fun start() {
    val seed = 119995060297780L.toInt()
    // Fails with IllegalArgumentException while the thread is running. A thread that has finished
    // cannot be started again, and Thread.start throws in that case.
    require(!forwardingThread.isAlive) { decryptString(-2030929650 - 56418, -2030929650 - 33836, seed) }
    forwardingThread.start()
    // Suspends until the endpoint is open and rethrows any opening failure.
    agentStarted.await()
  }

  fun waitFor(timeoutMs: Long) {
    // Returns silently when the timeout elapses; a timeout of 0 waits indefinitely.
    forwardingThread.join(timeoutMs)
  }

  val isAlive get() = forwardingThread.isAlive

  @Throws(IOException::class)
  fun close() {
    agentIpc.close()
  }
}
