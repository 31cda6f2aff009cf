/*
 * Reacts to each LinkRequest from a flow and keeps the state of one link-driven connection in two
 * refs that the caller owns and this collector changes. A Disconnect cancels the tracked
 * connection job, waits for it to finish, then clears it. A NewConnection with a job still active
 * only swaps the link inside that job's settings state flow. Otherwise it runs ConnectionFlow and
 * either terminates the loop or launches trackConnection in the given scope and stores the new
 * process. Log texts are looked up by index in a table built once in the companion and decoded on
 * first use.
 */
package com.jetbrains.thinclient.link

import com.intellij.platform.split.connection.z.d.b
import com.jetbrains.thinclient.connection.ConnectionFlow
import com.jetbrains.thinclient.connection.ConnectionSettings
import com.jetbrains.thinclient.connection.ConnectionController
import com.jetbrains.thinclient.connection.getConnection
import com.jetbrains.thinclient.connection.getInstance
import com.jetbrains.thinclient.connection.coroutines.ConnectionFailed
import com.jetbrains.thinclient.connection.coroutines.DelegatedToController
import com.jetbrains.thinclient.connection.coroutines.IncompatibleBuild
import com.jetbrains.thinclient.session.coroutines.SessionConnector
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.net.URI

/**
 * The refs let the code that creates this collector read the last process and link after each
 * emit, so the same instances must be passed for every request of one loop.
 */
internal class ConnectionTrackerCollector(
  private val lastConnection: Ref.ObjectRef<LinkConnectionLoop.ConnectionProcess?>,
  private val lastLink: Ref.ObjectRef<URI?>,
  private val loop: LinkConnectionLoop,
  private val scope: CoroutineScope
) : FlowCollector<LinkRequest> {

  override suspend fun emit(value: LinkRequest) {
    // Only the low 32 bits of this Long reach decode, through key.toInt(), where it is mixed into
    // both the slot index and the seed.
    val key = 11232874874970L
    val currentConnection = lastConnection.element
    when (value) {
      is LinkConnectionLoop.Disconnect -> {
        LinkConnectionLoop.logger.info(decode(1535353980 + 28363, -1535353980 + -(-21923).toChar().code, key.toInt()))
        // With no process or no job there is nothing to stop, so the ref is just cleared and the
        // method returns.
        if (currentConnection == null) {
          lastConnection.element = null
          return
        }

        val currentJob = currentConnection.job

        if (currentJob == null) {
          lastConnection.element = null
          return
        }

        // cancelAndJoin suspends until the job has completed, so the ref is cleared only after
        // that job has stopped.
        currentJob.cancelAndJoin()
        lastConnection.element = null
      }

      is LinkConnectionLoop.NewConnection -> {
        val link = value.url
        // The call below runs only when the link differs from the last one seen, so repeating the
        // same link skips it.
        if (lastLink.element != link) {
          b.z().F(false)
          lastLink.element = link
        }

        // If the job is still running, no new flow is started: the new link replaces the value of
        // the MutableStateFlow that trackConnection was launched with. A finished or cancelled job
        // falls through and a fresh ConnectionFlow run replaces it.
        if (currentConnection?.job?.isActive == true) {
          val settings = currentConnection.urlFlow
          val currentLink = settings.value.url
          LinkConnectionLoop.logger.info(decode(1535353980 + 28362, -1535353980 - 25053, key.toInt()) + currentLink +
                                         decode(1535353980 + 28361, 1535353980 + 29287, key.toInt()) + link + "")
          settings.value = ConnectionSettings(link)
          return
        }

        val arguments = ConnectionFlowArguments(user = loop.getUserName(), link = link)
        val next = ConnectionFlow.run(arguments)
        // Three of the four results end the whole loop through terminate and leave lastConnection
        // as it was. Only SessionConnector keeps the loop alive and records a new process.
        when (next) {
          is DelegatedToController -> {
            val logger = LinkConnectionLoop.logger
            val f = ConnectionController.getInstance().getConnection()
            val connectResult: kotlin.Any? = f.z()

            logger.info(decode(1535353980 + 28360, -1535353980 - 24517, key.toInt()) + connectResult)
            loop.terminate()
            return
          }

          is ConnectionFailed -> {
            LinkConnectionLoop.logger.error(decode(1535353980 + 28359, -1535353980 + -(-14013).toChar().code, key.toInt()) + link)
            loop.terminate()
            return
          }

          is IncompatibleBuild -> {
            val localBuild = next.localBuild
            val remoteBuild = next.remoteBuild
            LinkConnectionLoop.logger.error(decode(1535353980 + 28358, 1535353980 + 29206, key.toInt()) + localBuild +
                                            decode(1535353980 + 28357, 1535353980 + (-21359).toChar().code, key.toInt()) + remoteBuild)
            loop.terminate()
            return
          }

          is SessionConnector -> {
            LinkConnectionLoop.logger.info(decode(1535353980 + 28356, -1535353980 + -(-30126).toChar().code, key.toInt()))
            val settings = MutableStateFlow(ConnectionSettings(link))
            // The job runs in the collector's scope, not inside emit, so emit returns at once and
            // the flow can deliver the next request while the connection is tracked.
            val connectionJob = scope.launch(CoroutineName(decode(1535353980 + 28371, -1535353980 - 28480, key.toInt()))) {
              trackConnection(loop, settings, next)
            }

            // Storing the settings flow with the job is what lets a later NewConnection redirect
            // this job and a later Disconnect cancel it.
            lastConnection.element = LinkConnectionLoop.ConnectionProcess(settings, connectionJob)
            return
          }
        }
      }
    }
  }

  private companion object {
    /**
     * Holds the raw entries that the init block produces, and decode reads them by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Has the same size as encryptedStrings and caches each decoded entry, so every slot is
     * decoded at most once.
     */
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(10)
      var count = 0
      var blob = ""
      var blobLength = blob.length
      // Each segment starts after the character that gives its length. After reading a segment,
      // the character at the new position gives the length of the next one, and the pass ends when
      // the position runs past the blob.
      var segmentLength = '6'.code
      var position = -1
      var mask = 32
      var secondBlob = false
      while (true) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var i = 0
        do {
          // The key cycles with period 7 over character positions and is XORed with mask, so the
          // second pass, with a different mask, gets a different per-character key.
          val charKey = when (i % 7) {
            0 -> 119
            1 -> 10
            2 -> 64
            3 -> 116
            4 -> 41
            5 -> 45
            else -> 51
          }
          chars[i] = (chars[i].code xor (mask xor charKey)).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < blobLength) {
          segmentLength = blob[position].code
          continue
        }
        // The loop makes exactly two passes, and the second pass starts with its own length, mask
        // and position.
        if (secondBlob) break
        blob = ""
        blobLength = blob.length
        segmentLength = '\u000f'.code
        position = -1
        mask = 10
        secondBlob = true
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(10)
    }

    // Decodes an entry of the encrypted string table and caches the result.
    private fun decode(index: Int, seed: Int, key: Int): String {
      // The slot must fall within the 10 entries of both tables, or the array access throws.
      val slot = (index xor key xor 0x5b1d) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first character's low byte picks a shift from a fixed table of 256 entries that
        // covers every byte value.
        val shift = when (chars[0].code and 0xff) {
          0 -> 98; 1 -> 40; 2 -> 129; 3 -> 5; 4 -> 56; 5 -> 87; 6 -> 238; 7 -> 92
          8 -> 174; 9 -> 28; 10 -> 209; 11 -> 72; 12 -> 180; 13 -> 59; 14 -> 42; 15 -> 86
          16 -> 2; 17 -> 79; 18 -> 251; 19 -> 136; 20 -> 228; 21 -> 220; 22 -> 96; 23 -> 60
          24 -> 205; 25 -> 158; 26 -> 244; 27 -> 213; 28 -> 211; 29 -> 36; 30 -> 162; 31 -> 245
          32 -> 242; 33 -> 54; 34 -> 22; 35 -> 234; 36 -> 255; 37 -> 181; 38 -> 230; 39 -> 188
          40 -> 123; 41 -> 175; 42 -> 165; 43 -> 25; 44 -> 101; 45 -> 47; 46 -> 169; 47 -> 15
          48 -> 210; 49 -> 100; 50 -> 156; 51 -> 80; 52 -> 194; 53 -> 62; 54 -> 20; 55 -> 19
          56 -> 126; 57 -> 78; 58 -> 216; 59 -> 53; 60 -> 168; 61 -> 127; 62 -> 106; 63 -> 218
          64 -> 183; 65 -> 69; 66 -> 212; 67 -> 125; 68 -> 239; 69 -> 112; 70 -> 107; 71 -> 8
          72 -> 204; 73 -> 4; 74 -> 52; 75 -> 166; 76 -> 71; 77 -> 90; 78 -> 113; 79 -> 120
          80 -> 84; 81 -> 172; 82 -> 0; 83 -> 55; 84 -> 154; 85 -> 200; 86 -> 77; 87 -> 152
          88 -> 197; 89 -> 116; 90 -> 153; 91 -> 237; 92 -> 159; 93 -> 67; 94 -> 224; 95 -> 248
          96 -> 48; 97 -> 236; 98 -> 253; 99 -> 243; 100 -> 82; 101 -> 50; 102 -> 23; 103 -> 195
          104 -> 66; 105 -> 83; 106 -> 137; 107 -> 178; 108 -> 63; 109 -> 161; 110 -> 138; 111 -> 6
          112 -> 191; 113 -> 81; 114 -> 173; 115 -> 132; 116 -> 49; 117 -> 88; 118 -> 26; 119 -> 109
          120 -> 118; 121 -> 160; 122 -> 57; 123 -> 223; 124 -> 65; 125 -> 203; 126 -> 171; 127 -> 163
          128 -> 176; 129 -> 74; 130 -> 254; 131 -> 231; 132 -> 190; 133 -> 31; 134 -> 35; 135 -> 184
          136 -> 58; 137 -> 148; 138 -> 147; 139 -> 157; 140 -> 151; 141 -> 27; 142 -> 73; 143 -> 1
          144 -> 252; 145 -> 185; 146 -> 222; 147 -> 94; 148 -> 241; 149 -> 131; 150 -> 93; 151 -> 170
          152 -> 133; 153 -> 10; 154 -> 134; 155 -> 7; 156 -> 51; 157 -> 215; 158 -> 240; 159 -> 43
          160 -> 221; 161 -> 167; 162 -> 117; 163 -> 3; 164 -> 225; 165 -> 196; 166 -> 30; 167 -> 232
          168 -> 186; 169 -> 64; 170 -> 250; 171 -> 145; 172 -> 150; 173 -> 214; 174 -> 217; 175 -> 249
          176 -> 177; 177 -> 206; 178 -> 199; 179 -> 226; 180 -> 76; 181 -> 207; 182 -> 70; 183 -> 37
          184 -> 130; 185 -> 193; 186 -> 142; 187 -> 108; 188 -> 182; 189 -> 32; 190 -> 38; 191 -> 9
          192 -> 233; 193 -> 124; 194 -> 115; 195 -> 61; 196 -> 95; 197 -> 104; 198 -> 103; 199 -> 122
          200 -> 201; 201 -> 198; 202 -> 164; 203 -> 121; 204 -> 21; 205 -> 208; 206 -> 75; 207 -> 179
          208 -> 85; 209 -> 41; 210 -> 110; 211 -> 33; 212 -> 46; 213 -> 16; 214 -> 119; 215 -> 135
          216 -> 29; 217 -> 45; 218 -> 229; 219 -> 111; 220 -> 13; 221 -> 128; 222 -> 34; 223 -> 139
          224 -> 105; 225 -> 97; 226 -> 89; 227 -> 39; 228 -> 187; 229 -> 246; 230 -> 141; 231 -> 14
          232 -> 146; 233 -> 144; 234 -> 99; 235 -> 140; 236 -> 143; 237 -> 247; 238 -> 155; 239 -> 114
          240 -> 192; 241 -> 44; 242 -> 189; 243 -> 12; 244 -> 68; 245 -> 235; 246 -> 102; 247 -> 91
          248 -> 149; 249 -> 227; 250 -> 24; 251 -> 202; 252 -> 219; 253 -> 11; 254 -> 18
          else -> 17
        }
        // The even and odd starting masks come from the low and second bytes of seed xor key, each
        // minus the shift and wrapped into 0..255. For example, 10 - 40 = -30 becomes 226.
        val combined = seed xor key
        var evenMask = (combined and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((combined and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        // Even and odd positions use separate masks. After each character is decoded, its mask is
        // rotated right by 3 within 8 bits and XORed with the decoded character. For example, for
        // a mask of 9, (9 ushr 3) or (9 shl 5) is 1 or 288, which is 289, and 289 and 0xff gives
        // 33 before the XOR. Each character therefore depends on all earlier decoded characters of
        // the same parity.
        for (i in chars.indices) {
          val c = chars[i]
          if (i % 2 == 0) {
            chars[i] = (c.code xor evenMask).toChar()
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (c.code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The decoded value is cached in the slot, so later calls return it without decoding
        // again.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
