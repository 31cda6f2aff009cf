/*
 * Decides, per session, which of possibly several incoming connection wires is approved, and maps
 * that one decision to a result for each request. Every requestApproval call records its wire, and
 * the first call starts a single confirmation through the approval service with stateFuture. When
 * stateFuture completes, handleState turns its state into one shared decision that names the
 * winning wire, or no wire on refusal. Each caller's future is derived from that shared decision,
 * so all requests settle together. After the decision, the handler watches the winning wire's
 * status and terminates its lifetime when the status leaves Reestablished or Broken, and
 * termination unregisters it from the service.
 */
package com.jetbrains.rdserver.approval

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.platform.split.connection.wire.Broken
import com.intellij.platform.split.connection.wire.ConnectionApprovalResult
import com.intellij.platform.split.connection.wire.ConnectionWire
import com.intellij.platform.split.connection.wire.Reestablished
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.portforwarding.ActionSession
import com.jetbrains.rdserver.portforwarding.ConnectionContext
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * allowGuests decides whether a guest client's wire may be picked as currentWire ahead of the
 * earliest pending wire.
 */
internal class ConnectionApprovalHandler(
    val approvalService: ActionSession,
    val connectionContext: ConnectionContext,
    private val allowGuests: Boolean,
) {
  val sessionId = connectionContext.sessionId
  val clientName = connectionContext.clientName

  private val lifetimeDefinition = LifetimeDefinition()
  /**
   * Handed to askForConfirmationIfNeeded, and its completion is what drives handleState.
   */
  private val stateFuture = CompletableFuture<ApprovalState>()
  /**
   * The single shared decision: the chosen wire, or null on refusal, plus the state. Later
   * completions are ignored, so only the first decision counts.
   */
  private val decisionFuture = CompletableFuture<Pair<ConnectionWire?, ApprovalState>>()

  private val pendingWires = ArrayList<ConnectionWire>()
  /**
   * Makes sure only the first request starts a confirmation, even when calls run concurrently.
   */
  private val confirmationStarted = AtomicBoolean()

  /**
   * The guest wire chosen for approval. While it is null, the earliest pending wire wins by
   * default.
   */
  private var currentWire: ConnectionWire? = null

  init {
    // The init blocks are chained: the state drives the decision, the decision drives status
    // tracking, and the end of the lifetime unregisters the handler.
    stateFuture.thenAccept { state ->
      handleState(state)
    }
    lifetimeDefinition.onTermination {
      notifyTermination()
    }
    decisionFuture.handle { pair, e ->
      adviseFlow(pair, e)
    }
  }

  fun terminate() {
    lifetimeDefinition.terminate()
  }

  private fun complete(state: ApprovalState) {
    // Makes later calls no-ops, such as the delayed completion after a guest wire has already
    // completed the decision.
    if (decisionFuture.isDone) return
    val wire = currentWire ?: pendingWires.first()
    LOG.debug {
      decrypt(-1654566288, -1654562418, 1654572715) + wire.name +
      decrypt(-1654566287, 1654578249, 1654572715) + sessionId
    }
    decisionFuture.complete(wire to state)
  }

  private fun askForConfirmation(requestContext: ConnectionContext, wire: ConnectionWire) {
    // Only the first request triggers confirmation.
    if (!confirmationStarted.compareAndSet(false, true)) return
    approvalService.askForConfirmationIfNeeded(sessionId, requestContext, wire, stateFuture)
  }

  private fun isGuestAllowed(wire: ConnectionWire): Boolean {
    // Missing connection or client info counts as not a guest.
    val connectionInfo = wire.connectionInfo ?: return false
    val clientInfo = connectionInfo.clientInfo ?: return false
    return allowGuests && clientInfo.isGuest
  }

  fun requestApproval(wire: ConnectionWire, requestContext: ConnectionContext): CompletableFuture<ConnectionApprovalResult> {
    // Only the first allowed guest wire is taken. If the state has already arrived, for example
    // during the 2-second wait after GRANTED, the decision completes at once with this wire.
    if (isGuestAllowed(wire) && currentWire == null) {
      LOG.debug {
        decrypt(1053743072, 1053735981, -1053736129) + wire.name +
        decrypt(1053743073, -1053734240, -1053736129)
      }
      currentWire = wire
      if (stateFuture.isDone) {
        LOG.debug {
          decrypt(1053743086, 1053723681, -1053736129) + stateFuture.get()
        }
        complete(stateFuture.get())
      }
    }
    synchronized(pendingWires) {
      pendingWires.add(wire)
    }
    LOG.debug {
      decrypt(1053743084, 1053733421, -1053736129) + wire.name +
      decrypt(1053743085, 1053750660, -1053736129) + sessionId
    }
    askForConfirmation(requestContext, wire)
    return decisionFuture.handle { pair, e ->
      val (succeedWire, state) = pair

      LOG.debug {
        decrypt(-349854575, 349859275, 349843545) + wire.name +
        decrypt(-349854574, 349860959, 349843545) + succeedWire?.name +
        decrypt(-349854573, -349863665, 349843545) + state
      }
      // A null wire means a refusal that applies to everyone, so each caller gets the mapped
      // state. Example: wires A then B arrive with no guest and the state is GRANTED; after the
      // delay A is chosen, so A gets ACCEPTED and B gets DECLINED. With DECLINED, both get
      // USER_DECLINED.
      val isSuccess = succeedWire == null || succeedWire === wire

      LOG.debug { decrypt(-349854572, 349843655, 349843545) + isSuccess }
      if (!isSuccess) return@handle ConnectionApprovalResult.DECLINED
      when (state) {
        ApprovalState.GRANTED -> ConnectionApprovalResult.ACCEPTED
        ApprovalState.DECLINED -> ConnectionApprovalResult.USER_DECLINED
        ApprovalState.GUEST_LIMIT_REACHED -> ConnectionApprovalResult.GUEST_LIMIT_REACHED
        ApprovalState.PASSWORD_REQUIRED -> ConnectionApprovalResult.PASSWORD_REQUIRED
      }
    }
  }

  private fun handleState(state: ApprovalState) {
    when (state) {
      ApprovalState.DECLINED,
      ApprovalState.GUEST_LIMIT_REACHED -> {
        // Refusals carry no wire, so every pending request reports the same refusal.
        decisionFuture.complete(null to state)
        return
      }
      ApprovalState.GRANTED -> Unit
      ApprovalState.PASSWORD_REQUIRED -> Unit
    }
    // With no guest wire yet, it waits 2 seconds so that a guest wire arriving in the meantime can
    // still be chosen through requestApproval.
    if (currentWire == null) {
      // no guest wire chosen yet: complete after a delay
      delayFuture(Duration.ofSeconds(2)).thenAccept {
        complete(state)
      }
    }
    else {
      complete(state)
    }
  }

  private fun notifyTermination() {
    LOG.debug {
      decrypt(547654765, -547678011, -547678022) + sessionId +
      decrypt(547654764, 547675306, -547678022)
    }
    approvalService.unregisterHandler(this)
  }

  private fun adviseFlow(pair: Pair<ConnectionWire?, ApprovalState>, e: Throwable?) {
    val wire = pair.first
    val flow = wire?.status
    // With no winning wire or no status to watch there is nothing to track, so the lifetime ends
    // right away.
    if (flow == null) {
      lifetimeDefinition.terminate()
    }
    else {
      // Reestablished and Broken keep the handler alive, and any other status ends it. Advising on
      // the lifetime drops the subscription once it terminates.
      flow.advise(lifetimeDefinition.lifetime) { f ->
        when (f) {
          Reestablished -> Unit
          Broken -> Unit
          else -> lifetimeDefinition.terminate()
        }
      }
    }
  }

  companion object {
    // Per-position masks applied while unpacking the string table
    private val CHUNK_MASKS = intArrayOf(80, 123, 47, 47, 36, 106, 61)

    // Seed offsets selected by the first character of a table entry
    private val SEED_SHIFTS = intArrayOf(
        57, 154, 87, 86, 3, 184, 47, 116, 29, 35, 44, 129, 145, 10, 64, 210,
        226, 218, 227, 21, 213, 63, 54, 107, 121, 223, 214, 254, 122, 150, 246, 48,
        255, 24, 237, 71, 115, 172, 102, 17, 72, 41, 73, 228, 157, 224, 136, 7,
        25, 171, 53, 232, 165, 152, 2, 68, 216, 142, 84, 182, 37, 168, 79, 22,
        4, 11, 76, 147, 118, 59, 106, 222, 166, 196, 144, 98, 241, 235, 159, 238,
        94, 169, 28, 153, 51, 245, 33, 125, 219, 88, 189, 42, 103, 50, 194, 202,
        252, 203, 185, 5, 250, 93, 109, 110, 156, 65, 183, 192, 179, 247, 82, 242,
        97, 96, 217, 143, 173, 77, 105, 56, 221, 49, 80, 12, 66, 211, 174, 193,
        244, 45, 158, 175, 251, 16, 151, 204, 131, 8, 205, 167, 239, 108, 135, 164,
        191, 67, 113, 200, 148, 230, 32, 78, 40, 62, 207, 15, 83, 134, 85, 178,
        30, 170, 190, 34, 201, 162, 58, 229, 114, 111, 75, 181, 199, 19, 101, 127,
        9, 177, 240, 70, 208, 74, 132, 23, 38, 55, 128, 197, 141, 195, 1, 253,
        138, 39, 187, 234, 139, 61, 13, 209, 137, 36, 0, 206, 215, 123, 225, 186,
        27, 126, 104, 133, 249, 231, 233, 198, 81, 20, 160, 52, 149, 163, 31, 212,
        26, 99, 90, 112, 6, 117, 89, 155, 43, 130, 91, 180, 60, 236, 140, 161,
        119, 18, 243, 188, 14, 220, 248, 120, 46, 92, 124, 146, 69, 95, 176, 100,
    )

    /**
     * Built once when the class loads. decryptedStrings caches the decoded entries under the same
     * indexes.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(22)

    private val LOG = Logger.getInstance(ConnectionApprovalHandler::class.java)

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(22)
      var count = 0
      // Blocks fill the table one after another, and the returned count is where the next block
      // starts.
      count = unpackBlock("", 17, 73, strings, count)
      unpackBlock("", 36, 86, strings, count)
      return strings
    }

    // Each block is a run of chunks, every chunk after the first prefixed by its length
    private fun unpackBlock(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        // pos starts at -1 so the first chunk begins at 0. On later passes this increment skips
        // the length char.
        pos++
        val chars = data.substring(pos, pos + length).toCharArray()
        var k = 0
        do {
          // Each char is XORed with key combined with a mask that repeats every 7 positions.
          chars[k] = (chars[k].code xor (key xor CHUNK_MASKS[k % 7])).toChar()
          k++
        } while (k < chars.size)
        target[count++] = String(chars).intern()
        pos += length
        if (pos >= data.length) return count
        // The char right after a chunk gives the length of the next chunk.
        length = data[pos].code
      }
    }

    // Decodes a table entry on first use and caches it
    private fun decrypt(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits select the table slot.
      val index = (id xor key xor 0xffff94d9.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first encoded char picks the shift.
        val shift = SEED_SHIFTS[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of mixed seeds the even positions and its second byte seeds the odd
        // positions. Each is lowered by shift and wrapped into 0..255, so 10 minus 20 becomes 246.
        var even = (mixed and 0xff) - shift
        if (even < 0) {
          even += 256
        }
        var odd = ((mixed and 0xffff) ushr 8) - shift
        if (odd < 0) {
          odd += 256
        }
        for (k in chars.indices) {
          if (k % 2 == 0) {
            chars[k] = (chars[k].code xor even).toChar()
            // The key rotates right by 3 within 8 bits and then mixes in the decoded char, so each
            // output depends on all earlier outputs of the same parity. For example, 1 rotates to
            // 32.
            even = (((even ushr 3) or (even shl 5)) xor chars[k].code) and 0xff
          }
          else {
            chars[k] = (chars[k].code xor odd).toChar()
            odd = (((odd ushr 3) or (odd shl 5)) xor chars[k].code) and 0xff
          }
        }
        // Interned and cached so that repeat calls skip decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
