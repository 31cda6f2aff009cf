/*
 * Maps guest-side connection state events to user-facing dialogs and suspends the caller until the
 * dialog is dismissed. handleConnectionState is the entry point: a Declined state is rewritten as
 * a Terminated state by toTerminatedState and passed to the base class's processState, while a
 * Terminated state goes to showExitDialog. showExitDialog moves onto the EDT and parks a coroutine
 * whose continuation is resumed through the onClose callback that showConnectionDialog passes to
 * each dialog. The companion object keeps a table of encoded texts and a matching cache that
 * decryptString fills slot by slot on first use.
 */
package com.intellij.cwm.session.state

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.getApplication
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.state.ConnectionStateHandlerBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Handles connection state events on the guest side and displays user-facing dialogs.
 */
class ConnectionStateHandler(scope: CoroutineScope) : ConnectionStateHandlerBase(scope) {
  /**
   * Built once per handler: a decrypted prefix followed by the clientId value of the application's
   * current client session. It is later used as the leading text of the exception thrown for an
   * unhandled connection code.
   */
  val sessionKey: String = decryptString(1086177090 + (-9713).toChar().code, -1086177090 + -(-1254).toChar().code, 112758985150866L.toInt()) +
    ClientSessionsUtil.getCurrentSession(getApplication()).clientId.value + ""

  /**
   * Processes a connection state change and shows an appropriate dialog if needed.
   */
  suspend fun handleConnectionState(state: ConnectionStateKind) {
    // Any other state kind is ignored, so only these two kinds ever produce UI.
    when (state) {
      is ConnectionStateKind.Declined -> {
        // A decline is never shown directly; it is turned into an equivalent Terminated state
        // first, so declines and terminations end up with the same exit-code-based handling.
        processState(toTerminatedState(state))
      }
      is ConnectionStateKind.Terminated -> {
        showExitDialog(state.exitCode, state.message)
      }
      else -> Unit
    }
  }

  /**
   * Shows a dialog corresponding to the given exit code.
   * Suspends until the user dismisses the dialog.
   */
  suspend fun showExitDialog(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog be shown even while another modal dialog is open,
    // instead of waiting for that dialog to close.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // The coroutine stays suspended until a dialog invokes the onClose callback below. If
      // onClose is never called, the caller waits until its scope is cancelled.
      suspendCancellableCoroutine { continuation ->
        val connectionCode = toConnectionCode(exitCode)
        showConnectionDialog(connectionCode, message) {
          // The cancellation handler ignores its arguments, so resuming after cancellation has no
          // extra effect.
          continuation.resume(Unit) { _, _, _ -> }
        }
      }
    }
  }

  /**
   * Shows the appropriate dialog for the given connection code.
   */
  private fun showConnectionDialog(
    connectionCode: ConnectionCode,
    message: String?,
    onClose: (() -> Unit)? = null,
  ) {
    // Only the low 32 bits of this value reach decryptString, through toInt().
    val seed = 75281276830982L
    // Throws when called off the EDT; showExitDialog meets this precondition through its EDT
    // dispatcher.
    ThreadingAssertions.assertEventDispatchThread()

    // Each branch either calls onClose itself or passes it to a dialog. Without that,
    // showExitDialog would never resume. A code not listed here falls to the final branch, which
    // throws IllegalStateException with sessionKey at the start of its message.
    when (connectionCode) {
      // No dialog
      ConnectionCode.SUCCESS,
      ConnectionCode.UNKNOWN -> onClose?.invoke()

      // Error and closed codes finish immediately with no UI, in the same way as success and
      // unknown.
      ConnectionCode.ERROR,
      ConnectionCode.CLOSED -> onClose?.invoke()

      // The dialog receives onClose and is responsible for calling it when it closes.
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)

      ConnectionCode.CONNECTION_CANCELLED -> {
        // The title and body text come from the bundle, using keys produced by decryptString.
        Messages.showErrorDialog(
          PlatformFrontendSplitBundle.message(decryptString(909887940 + (-31741).toChar().code, -909887940 - 30635, seed.toInt())),
          PlatformFrontendSplitBundle.message(decryptString(909887940 + (-31748).toChar().code, -909887940 + -(-21903).toChar().code, seed.toInt()))
        )
        // Messages.showErrorDialog returns only after the user closes it, so onClose runs after
        // dismissal, not while the dialog is still open.
        onClose?.invoke()
      }

      // As with the other GuestNotifications dialogs, onClose is handed over rather than called
      // here.
      ConnectionCode.NO_RETRIES_LEFT -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)

      ConnectionCode.SESSION_NOT_FOUND -> {
        // This code requires a message. When it is null, an IllegalArgumentException is thrown
        // inside suspendCancellableCoroutine and propagates out of showExitDialog.
        val s = requireNotNull(message) { decryptString(909887940 + (-31747).toChar().code, -909887940 + -(-32098).toChar().code, seed.toInt()) }
        GuestNotifications.showSessionNotFoundDialog(s, onClose)
      }

      // Both codes share one dialog. The message may be null here.
      ConnectionCode.CONNECTION_DECLINED,
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED ->
        GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)

      // No message is passed; the dialog provides its own text.
      ConnectionCode.FREE_SESSION_ENDED ->
        GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)

      // Like the previous branch, no message is forwarded.
      ConnectionCode.KICKED_BY_HOST ->
        GuestNotifications.showKickedByHostDialog(onClose = onClose)

      // The message is forwarded as is, possibly null.
      ConnectionCode.SESSION_ENDED_BY_HOST ->
        GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)

      // The message is forwarded as is, possibly null.
      ConnectionCode.HOST_EXIT ->
        GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)

      // SSH and host errors share one dialog.
      ConnectionCode.SSH_ERROR,
      ConnectionCode.HOST_ERROR -> {
        // A null message is replaced with a generic text from CodeWithMeCommonBundle, so the
        // dialog always has text.
        val s = message ?: CodeWithMeCommonBundle.message(decryptString(909887940 + (-31746).toChar().code, 909887940 + (-20611).toChar().code, seed.toInt()))
        GuestNotifications.showCwmErrorDialog(s, onClose = onClose)
      }

      else -> throw IllegalStateException(sessionKey + decryptString(909887940 + (-31745).toChar().code, -909887940 - 19285, seed.toInt()) + connectionCode)
    }
  }

  /**
   * Converts a [ConnectionStateKind.Declined] to a [ConnectionStateKind.Terminated]
   * with the corresponding connection code and exit code.
   */
  private fun toTerminatedState(declined: ConnectionStateKind.Declined): ConnectionStateKind.Terminated {
    // Truncated to its low 32 bits, as in showConnectionDialog.
    val seed = 64670752080399L
    // Despite its name, this variable holds a Pair of the code and the human-readable decline
    // text. Any reason not listed throws IllegalStateException, with the reason appended to the
    // message.
    val connectionCode = when (declined.reason) {
      ConnectionDeclineReason.UserDeclined -> ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).text()
      ConnectionDeclineReason.GuestLimitReached -> ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).text()
      ConnectionDeclineReason.OtherControllerLaunched -> ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).text()
      ConnectionDeclineReason.HostExit -> ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).text()
      else -> throw IllegalStateException(decryptString(-1429580490 - -(-2673).toChar().code, 1429580490 - (-4469).toChar().code, seed.toInt()) + declined.reason)
    }
    // The code becomes an exit code through toExitCode. showExitDialog later turns that exit code
    // back into a ConnectionCode with toConnectionCode.
    return ConnectionStateKind.Terminated(connectionCode.first.toExitCode(), connectionCode.second)
  }

  /**
   * The tables are shared by every instance and filled once, when the companion is initialised.
   */
  companion object {
    /**
     * Nine encoded entries, indexed by the slot that decryptString computes.
     */
    private val ENCRYPTED: Array<String?>
    /**
     * A cache parallel to ENCRYPTED. A null entry means that slot has not been decoded yet.
     */
    private val DECRYPTED: Array<String?>

    init {
      // Both unpack calls write into this one nine-slot array.
      val strings = arrayOfNulls<String>(9)
      // unpack returns the next free index. The second call starts there, so its entries follow
      // the first batch without overwriting it.
      val count = unpack("", 2, 40, strings, 0)
      unpack("", 30, 14, strings, count)
      ENCRYPTED = strings
      DECRYPTED = arrayOfNulls(9)
    }

    // Splits a packed string into length-prefixed segments and XORs each char with the round key and a positional mask.
    private fun unpack(packed: String, firstLength: Int, roundKey: Int, target: Array<String?>, start: Int): Int {
      // count is the next slot to write and becomes the return value.
      var count = start
      var length = firstLength
      // It starts at -1 because the increment at the top of the loop also skips the length char
      // that precedes every segment after the first.
      var position = -1
      while (true) {
        // For example, with firstLength 2 and a packed string of length 6: the first segment is
        // chars 0 to 1 and position moves to 2. The char at 2 gives the next length, say 3, so the
        // next segment is chars 3 to 5. Position then reaches 6 and the method returns.
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        var index = 0
        do {
          // Each char is XORed with roundKey and a mask that cycles with period 7. The cycle
          // restarts with every segment. Because this is a do-while, chars[0] is accessed before
          // the size check, so each segment must be at least one char long.
          chars[index] = (chars[index].code xor (roundKey xor segmentMask(index % 7))).toChar()
          index++
        } while (index < chars.size)
        target[count++] = String(chars).intern()
        position += length
        if (position >= packed.length) return count
        length = packed[position].code
      }
    }

    /**
     * Called only with index % 7, so the else branch is reached only for 6.
     */
    private fun segmentMask(index: Int): Int = when (index) {
      0 -> 71
      1 -> 82
      2 -> 113
      3 -> 59
      4 -> 30
      5 -> 91
      else -> 87
    }

    // Decrypts the string in the slot selected by id and seed; results are cached.
    private fun decryptString(id: Int, salt: Int, seed: Int): String {
      // The slot is the low 16 bits of id, seed and a constant XORed together. It must fall within
      // 0 to 8, or the array access throws.
      val slot = (id xor seed xor 0xffffc8c2.toInt()) and 0xffff
      if (DECRYPTED[slot] == null) {
        // The slot must have been filled by unpack; a null entry fails here with a
        // NullPointerException.
        val chars = ENCRYPTED[slot]!!.toCharArray()
        // The low byte of the first encoded char selects a base value from keyByte.
        val base = keyByte(chars[0].code and 0xff)
        val mixed = salt xor seed
        // The even and odd keys come from the low and second bytes of salt xor seed, each minus
        // base and wrapped into 0 to 255. For example, 16 - 40 = -24 wraps to 232.
        var evenKey = (mixed and 0xff) - base
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) {
          oddKey += 256
        }
        // Chars at even and odd positions use two separate key streams. After each char, its key
        // is rotated right by 3 within eight bits and XORed with the decoded char, so every later
        // key depends on all earlier decoded chars in that stream.
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The cache is keyed only by slot, so once a slot is filled, later calls return it without
        // using salt or seed again.
        DECRYPTED[slot] = String(chars).intern()
      }
      return DECRYPTED[slot]!!
    }

    /**
     * Inputs are masked to 0 to 255 by the caller. Entries are listed for 0 through 254, so only
     * 255 reaches the else branch.
     */
    private fun keyByte(index: Int): Int = when (index) {
      0 -> 74
      1 -> 100
      2 -> 127
      3 -> 239
      4 -> 60
      5 -> 180
      6 -> 253
      7 -> 128
      8 -> 189
      9 -> 118
      10 -> 130
      11 -> 210
      12 -> 152
      13 -> 143
      14 -> 83
      15 -> 186
      16 -> 116
      17 -> 66
      18 -> 230
      19 -> 85
      20 -> 108
      21 -> 224
      22 -> 33
      23 -> 147
      24 -> 8
      25 -> 146
      26 -> 115
      27 -> 201
      28 -> 102
      29 -> 88
      30 -> 233
      31 -> 57
      32 -> 78
      33 -> 204
      34 -> 145
      35 -> 183
      36 -> 144
      37 -> 177
      38 -> 211
      39 -> 101
      40 -> 188
      41 -> 110
      42 -> 124
      43 -> 236
      44 -> 167
      45 -> 117
      46 -> 77
      47 -> 1
      48 -> 103
      49 -> 158
      50 -> 207
      51 -> 98
      52 -> 172
      53 -> 68
      54 -> 99
      55 -> 242
      56 -> 54
      57 -> 119
      58 -> 126
      59 -> 182
      60 -> 13
      61 -> 137
      62 -> 80
      63 -> 198
      64 -> 72
      65 -> 248
      66 -> 214
      67 -> 43
      68 -> 150
      69 -> 76
      70 -> 22
      71 -> 245
      72 -> 215
      73 -> 250
      74 -> 241
      75 -> 2
      76 -> 166
      77 -> 96
      78 -> 91
      79 -> 159
      80 -> 104
      81 -> 169
      82 -> 234
      83 -> 12
      84 -> 178
      85 -> 252
      86 -> 34
      87 -> 25
      88 -> 59
      89 -> 10
      90 -> 231
      91 -> 229
      92 -> 73
      93 -> 205
      94 -> 238
      95 -> 123
      96 -> 199
      97 -> 173
      98 -> 161
      99 -> 171
      100 -> 16
      101 -> 41
      102 -> 164
      103 -> 160
      104 -> 249
      105 -> 62
      106 -> 69
      107 -> 26
      108 -> 46
      109 -> 235
      110 -> 218
      111 -> 14
      112 -> 75
      113 -> 179
      114 -> 226
      115 -> 194
      116 -> 200
      117 -> 163
      118 -> 175
      119 -> 216
      120 -> 5
      121 -> 132
      122 -> 141
      123 -> 65
      124 -> 64
      125 -> 131
      126 -> 37
      127 -> 109
      128 -> 27
      129 -> 35
      130 -> 36
      131 -> 49
      132 -> 50
      133 -> 105
      134 -> 87
      135 -> 0
      136 -> 90
      137 -> 138
      138 -> 206
      139 -> 165
      140 -> 86
      141 -> 220
      142 -> 67
      143 -> 193
      144 -> 157
      145 -> 121
      146 -> 203
      147 -> 21
      148 -> 52
      149 -> 107
      150 -> 181
      151 -> 212
      152 -> 134
      153 -> 95
      154 -> 246
      155 -> 55
      156 -> 154
      157 -> 84
      158 -> 89
      159 -> 240
      160 -> 244
      161 -> 71
      162 -> 63
      163 -> 208
      164 -> 191
      165 -> 61
      166 -> 237
      167 -> 222
      168 -> 38
      169 -> 192
      170 -> 113
      171 -> 168
      172 -> 19
      173 -> 44
      174 -> 227
      175 -> 6
      176 -> 93
      177 -> 31
      178 -> 136
      179 -> 251
      180 -> 94
      181 -> 133
      182 -> 209
      183 -> 120
      184 -> 170
      185 -> 217
      186 -> 254
      187 -> 174
      188 -> 184
      189 -> 196
      190 -> 7
      191 -> 112
      192 -> 228
      193 -> 20
      194 -> 197
      195 -> 56
      196 -> 97
      197 -> 51
      198 -> 156
      199 -> 125
      200 -> 219
      201 -> 187
      202 -> 153
      203 -> 79
      204 -> 195
      205 -> 45
      206 -> 3
      207 -> 225
      208 -> 4
      209 -> 162
      210 -> 122
      211 -> 28
      212 -> 29
      213 -> 176
      214 -> 24
      215 -> 81
      216 -> 247
      217 -> 18
      218 -> 213
      219 -> 111
      220 -> 151
      221 -> 255
      222 -> 135
      223 -> 15
      224 -> 17
      225 -> 223
      226 -> 23
      227 -> 9
      228 -> 142
      229 -> 139
      230 -> 39
      231 -> 40
      232 -> 114
      233 -> 82
      234 -> 243
      235 -> 185
      236 -> 47
      237 -> 155
      238 -> 232
      239 -> 11
      240 -> 70
      241 -> 32
      242 -> 221
      243 -> 190
      244 -> 106
      245 -> 129
      246 -> 202
      247 -> 92
      248 -> 140
      249 -> 30
      250 -> 42
      251 -> 149
      252 -> 58
      253 -> 53
      254 -> 148
      else -> 48
    }
  }
}
