/*
 * Decides how each tool window is presented to a client of a backend project session, as a
 * ToolWindowExtractorMode. getBackendToolWindowMode tries its sources in a fixed order: a registry
 * override, a view-model extractor for the session, the first matching ToolWindowExtractorEP, a
 * ViewModelToolWindowFactory, then built-in per-id defaults that also depend on whether the app
 * session is the controller and on registry flags. The ids, registry keys and bundle keys it
 * compares against sit in a shared string table. The init block fills that table once, and
 * decryptString unmasks entries lazily into a cache. isSafeToolWindow and
 * getSupportedToolWindowsList read the same table.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {

  /**
   * Masked string table filled by the init block; decryptString reads one slot and derives the
   * plain text from it.
   */
  private val encryptedStrings: Array<String?>
  /**
   * Cache parallel to encryptedStrings, with the same size and indexing; a null slot means that
   * entry has not been unmasked yet.
   */
  private val decryptedStrings: Array<String?>

  /**
   * Both unpackStrings calls write into one 25-slot array; the second starts at the count returned
   * by the first, so the two blobs fill consecutive slots.
   */
  init {
    val strings = arrayOfNulls<String>(25)
    var count = 0
    count = unpackStrings("", 7, 92, strings, count)
    unpackStrings("", '1'.code, 5, strings, count)
    encryptedStrings = strings
    decryptedStrings = arrayOfNulls(25)
  }

  fun getBackendToolWindowMode(toolWindowId: String?, session: ClientProjectSession): ToolWindowExtractorMode {
    // The run block yields the first mode found, and each return@run skips the later sources, so a
    // registry override wins over extractors, extension points and factories.
    val extractorMode: ToolWindowExtractorMode = run {
      if (toolWindowId == null) {
        return@run ToolWindowExtractorMode.DISABLE
      }
      val forcedMode = getForcedMode(toolWindowId)
      if (forcedMode != null) {
        return@run forcedMode
      }

      val viewModelExtractor = toolWindowId.findViewModelExtractor(session)
      if (viewModelExtractor != null) {
        return@run viewModelExtractor.mode
      }

      val toolWindowExtractorEP = ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == toolWindowId }
      if (toolWindowExtractorEP != null) {
        return@run toolWindowExtractorEP.mode
      }

      val toolWindowFactory = toolWindowId.findToolWindowFactory()
      if (toolWindowFactory is ViewModelToolWindowFactory) {
        return@run ToolWindowExtractorMode.PER_CLIENT
      }

      getDefaultMode(toolWindowId, session)
    }
    // Applied after every source, forced modes included: for a controller session a mode whose
    // isUnsupported is true becomes DISABLE; otherwise the mode is returned unchanged.
    if (session.isController && extractorMode.isUnsupported) {
      return ToolWindowExtractorMode.DISABLE
    }
    return extractorMode
  }

  /**
   * Fallback used when no override, extractor, extension point or factory matched. Ids in the
   * first when map to fixed modes for any session; the rest depend on whether the app session is
   * the controller.
   */
  private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
    // Every decryptString call here shares this key, and the first argument alone selects the
    // table slot.
    val key = 123002272543166L.toInt()
    when (id) {
      decryptString(1295889090 - (-24919).toChar().code, 1295889090 - (-28380).toChar().code, key) -> return ToolWindowExtractorMode.MIRROR
      decryptString(1295889090 - (-24920).toChar().code, 1295889090 - (-22495).toChar().code, key) -> return ToolWindowExtractorMode.MIRROR
      decryptString(1295889090 - (-24921).toChar().code, -1295889090 - -(-22460).toChar().code, key) -> return ToolWindowExtractorMode.MIRROR
      decryptString(1295889090 - (-24922).toChar().code, -1295889090 - -20730, key) -> return ToolWindowExtractorMode.MIRROR
      decryptString(1295889090 - (-24923).toChar().code, -1295889090 - -(-25440).toChar().code, key) -> return ToolWindowExtractorMode.FALLBACK
      decryptString(1295889090 - (-24924).toChar().code, 1295889090 - (-29124).toChar().code, key) -> return ToolWindowExtractorMode.DISABLE
    }
    val appSession = session.appSession

    // For controller app sessions, any id not matched before reaching the check two steps down
    // gets PROJECTOR_STEALING, so UNSUPPORTED is reachable only for non-controller sessions.
    if (appSession.isController) {
      if (decryptString(1295889090 - (-24925).toChar().code, -1295889090 - -(-32615).toChar().code, key) == id) {
        // A registry flag chooses between instancing and a per-client copy for this id.
        if (Registry.`is`(decryptString(1295889090 - (-24910).toChar().code, -1295889090 - -(-20043).toChar().code, key))) {
          return ToolWindowExtractorMode.PROJECTOR_INSTANCING
        }
        else {
          return ToolWindowExtractorMode.PER_CLIENT
        }
      }
      // This id mirrors only while its registry flag is off; with the flag on it falls through to
      // the later checks.
      if (decryptString(1295889090 - (-24911).toChar().code, -1295889090 - -(-23031).toChar().code, key) == id &&
          !Registry.`is`(decryptString(1295889090 - (-24912).toChar().code, -1295889090 - -21426, key))) {
        return ToolWindowExtractorMode.MIRROR
      }
      // FALLBACK applies only when useLuxDebugger reports false for this app session; otherwise
      // the id falls through.
      if (decryptString(1295889090 - (-24913).toChar().code, -1295889090 - -(-31877).toChar().code, key) == id &&
          !BackendDebuggerHost.useLuxDebugger(appSession)) {
        return ToolWindowExtractorMode.FALLBACK
      }
      // Every id other than this one gets PROJECTOR_STEALING here.
      if (decryptString(1295889090 - (-24914).toChar().code, 1295889090 - 18472, key) != id) {
        return ToolWindowExtractorMode.PROJECTOR_STEALING
      }
      // The one remaining id gets instancing when the flag is on and FALLBACK when it is off.
      return if (Registry.`is`(decryptString(1295889090 - (-24915).toChar().code, -1295889090 - -29021, key)))
        ToolWindowExtractorMode.PROJECTOR_INSTANCING
      else
        ToolWindowExtractorMode.FALLBACK
    }

    // For non-controller sessions this id mirrors only when the registry flag is set; otherwise it
    // can still match the when below.
    if (decryptString(1295889090 - (-24916).toChar().code, -1295889090 - -(-27232).toChar().code, key) == id &&
        Registry.`is`(decryptString(1295889090 - (-24917).toChar().code, -1295889090 - -18965, key))) {
      return ToolWindowExtractorMode.MIRROR
    }

    when (id) {
      decryptString(1295889090 - (-24902).toChar().code, -1295889090 - -13819, key) -> return ToolWindowExtractorMode.MIRROR
      decryptString(1295889090 - (-24903).toChar().code, 1295889090 - 23955, key) -> return ToolWindowExtractorMode.PER_CLIENT
      decryptString(1295889090 - (-24904).toChar().code, -1295889090 - -21764, key) -> return ToolWindowExtractorMode.PER_CLIENT
    }

    // Ids matched nowhere end here, and the caller may still turn this into DISABLE for controller
    // sessions.
    return ToolWindowExtractorMode.UNSUPPORTED
  }

  /**
   * True only when id exactly equals one of two fixed ids from the string table; the comparison is
   * case-sensitive.
   */
  fun isSafeToolWindow(id: String): Boolean {
    val key = 26823927629618L.toInt()
    return decryptString(-1856868690 - 3113, -1856868690 - 19211, key) == id ||
           decryptString(-1856868690 - 3118, -1856868690 - -3032, key) == id
  }

  /**
   * Reads a registry string of ';'-separated "toolWindowId=MODE" entries. Example: "A=MIRROR; B =
   * FALLBACK" with id "B" gives the entries "A=MIRROR" and " B = FALLBACK", trims them to B and
   * FALLBACK, and returns FALLBACK. Entries without '=' are skipped. limit 2 keeps any further '='
   * inside the mode part, which valueOf then rejects.
   */
  private fun getForcedMode(id: String): ToolWindowExtractorMode? {
    val key = 42537392152162L.toInt()
    val forcedModes = Registry.stringValue(decryptString(-36044250 - 1621, 36044250 + 13254, key))
    // An empty registry value means no override for any tool window.
    if (forcedModes.isEmpty()) return null
    val forcedModes2 = forcedModes.split(';')
    for (mode in forcedModes2) {
      val pair = mode.split('=', limit = 2)
      if (pair.size != 2) continue
      val toolWindowId = pair[0].trim()
      val mode2 = pair[1].trim()
      if (id != toolWindowId) continue
      try {
        // A name that valueOf rejects is only logged, and the loop goes on, so a later entry for
        // the same id can still apply; null results when none does.
        return ToolWindowExtractorMode.valueOf(mode2)
      } catch (e: IllegalArgumentException) {
        Logger.getInstance(BackendToolWindowModeProvider::class.java).warn(e)
      }
    }
    return null
  }

  /**
   * Returns a localized message from SplitBackendBundle; CLion and AppCode use a different bundle
   * key from other IDEs.
   */
  fun getSupportedToolWindowsList(): String {
    val key = 18939362151658L.toInt()
    return if (PlatformUtils.isCLion() || PlatformUtils.isAppCode())
      SplitBackendBundle.message(decryptString(1443604980 + 16231, -1443604980 - -6555, key))
    else
      SplitBackendBundle.message(decryptString(1443604980 + 16224, -1443604980 - -3655, key))
  }

  // Splits a blob of length-prefixed chunks and unmasks each chunk into the target table.
  private fun unpackStrings(blob: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
    // After the first chunk, each chunk is preceded by one char whose code gives its length.
    // Example: firstLength 7 takes chars 0..6, and the char at 7 gives the next length. Returns
    // the next free slot in target.
    var count = start
    var position = 0
    var length = firstLength
    while (true) {
      val chars = blob.substring(position, position + length).toCharArray()
      for (index in chars.indices) {
        // The mask is seed xor chunkMask(index % 7), so it repeats every seven chars within each
        // chunk and restarts at the next chunk.
        chars[index] = (chars[index].code xor (seed xor chunkMask(index % 7))).toChar()
      }
      target[count++] = String(chars).intern()
      position += length
      // Stops once position reaches the end of the blob; the returned count lets a following call
      // continue filling after these entries.
      if (position >= blob.length) return count
      length = blob[position].code
      position++
    }
  }

  /**
   * Seven-step mask cycle for unpackStrings, which only passes 0..6, so the else branch serves
   * index 6.
   */
  private fun chunkMask(index: Int): Int = when (index) {
    0 -> 50
    1 -> 82
    2 -> 26
    3 -> 120
    4 -> 48
    5 -> 93
    else -> 54
  }

  // Lazily unmasks a stored string; the table index and the stream keys are derived from the arguments.
  private fun decryptString(first: Int, second: Int, key: Int): String {
    // The slot is first xor key xor a fixed constant, masked to 16 bits. Callers pass values that
    // land inside the 25-slot tables.
    val index = (first xor key xor 0xffffe5a6.toInt()) and 0xffff
    // Each slot is unmasked at most once; later calls return the cached instance.
    if (decryptedStrings[index] == null) {
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first stored char picks an offset from keyOffset, and both stream keys
      // subtract it.
      val offset = keyOffset(chars[0].code and 0xff)
      // The low byte of second xor key seeds the even-position key and the next byte seeds the
      // odd-position key, each minus the offset and wrapped into 0..255. Example: a low byte of 16
      // with offset 32 gives -16, plus 256 = 240.
      val mixed = second xor key
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions run separate keys. After each char is unmasked, its key is rotated
      // right by 3 within 8 bits and XORed with that output char, so each char depends on all
      // earlier same-parity chars. Example: key 9 rotates to 33 before the XOR.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
  }

  /**
   * Byte-to-offset table for decryptString; 255 and any value outside 0..254 fall to the else
   * branch.
   */
  private fun keyOffset(value: Int): Int = when (value) {
    0 -> 133
    1 -> 164
    2 -> 17
    3 -> 73
    4 -> 118
    5 -> 224
    6 -> 11
    7 -> 199
    8 -> 117
    9 -> 64
    10 -> 86
    11 -> 247
    12 -> 241
    13 -> 184
    14 -> 75
    15 -> 166
    16 -> 248
    17 -> 239
    18 -> 187
    19 -> 254
    20 -> 94
    21 -> 121
    22 -> 234
    23 -> 12
    24 -> 97
    25 -> 10
    26 -> 2
    27 -> 55
    28 -> 191
    29 -> 141
    30 -> 209
    31 -> 90
    32 -> 51
    33 -> 196
    34 -> 240
    35 -> 78
    36 -> 82
    37 -> 91
    38 -> 84
    39 -> 210
    40 -> 170
    41 -> 214
    42 -> 185
    43 -> 242
    44 -> 19
    45 -> 125
    46 -> 171
    47 -> 255
    48 -> 120
    49 -> 221
    50 -> 222
    51 -> 167
    52 -> 137
    53 -> 20
    54 -> 109
    55 -> 193
    56 -> 135
    57 -> 83
    58 -> 198
    59 -> 145
    60 -> 225
    61 -> 93
    62 -> 18
    63 -> 218
    64 -> 114
    65 -> 34
    66 -> 219
    67 -> 76
    68 -> 5
    69 -> 39
    70 -> 140
    71 -> 7
    72 -> 68
    73 -> 71
    74 -> 61
    75 -> 80
    76 -> 88
    77 -> 104
    78 -> 96
    79 -> 160
    80 -> 153
    81 -> 216
    82 -> 62
    83 -> 9
    84 -> 119
    85 -> 99
    86 -> 98
    87 -> 246
    88 -> 53
    89 -> 244
    90 -> 107
    91 -> 58
    92 -> 235
    93 -> 25
    94 -> 232
    95 -> 30
    96 -> 227
    97 -> 131
    98 -> 101
    99 -> 172
    100 -> 15
    101 -> 251
    102 -> 243
    103 -> 74
    104 -> 21
    105 -> 14
    106 -> 245
    107 -> 128
    108 -> 229
    109 -> 126
    110 -> 87
    111 -> 65
    112 -> 146
    113 -> 47
    114 -> 116
    115 -> 37
    116 -> 127
    117 -> 129
    118 -> 208
    119 -> 217
    120 -> 134
    121 -> 0
    122 -> 81
    123 -> 67
    124 -> 155
    125 -> 159
    126 -> 158
    127 -> 124
    128 -> 189
    129 -> 123
    130 -> 177
    131 -> 144
    132 -> 223
    133 -> 26
    134 -> 52
    135 -> 24
    136 -> 72
    137 -> 181
    138 -> 45
    139 -> 8
    140 -> 100
    141 -> 32
    142 -> 202
    143 -> 188
    144 -> 108
    145 -> 106
    146 -> 154
    147 -> 228
    148 -> 163
    149 -> 31
    150 -> 29
    151 -> 162
    152 -> 122
    153 -> 237
    154 -> 151
    155 -> 178
    156 -> 253
    157 -> 157
    158 -> 194
    159 -> 176
    160 -> 48
    161 -> 130
    162 -> 38
    163 -> 89
    164 -> 36
    165 -> 110
    166 -> 161
    167 -> 70
    168 -> 57
    169 -> 212
    170 -> 249
    171 -> 220
    172 -> 147
    173 -> 182
    174 -> 92
    175 -> 201
    176 -> 174
    177 -> 156
    178 -> 175
    179 -> 213
    180 -> 168
    181 -> 105
    182 -> 236
    183 -> 113
    184 -> 186
    185 -> 56
    186 -> 111
    187 -> 44
    188 -> 85
    189 -> 33
    190 -> 28
    191 -> 63
    192 -> 203
    193 -> 43
    194 -> 142
    195 -> 207
    196 -> 46
    197 -> 115
    198 -> 169
    199 -> 150
    200 -> 165
    201 -> 54
    202 -> 149
    203 -> 16
    204 -> 183
    205 -> 13
    206 -> 180
    207 -> 238
    208 -> 143
    209 -> 211
    210 -> 173
    211 -> 252
    212 -> 152
    213 -> 204
    214 -> 112
    215 -> 206
    216 -> 230
    217 -> 136
    218 -> 35
    219 -> 40
    220 -> 77
    221 -> 42
    222 -> 49
    223 -> 41
    224 -> 22
    225 -> 190
    226 -> 132
    227 -> 69
    228 -> 200
    229 -> 6
    230 -> 233
    231 -> 197
    232 -> 195
    233 -> 59
    234 -> 205
    235 -> 66
    236 -> 3
    237 -> 148
    238 -> 1
    239 -> 179
    240 -> 215
    241 -> 139
    242 -> 192
    243 -> 60
    244 -> 226
    245 -> 103
    246 -> 27
    247 -> 79
    248 -> 23
    249 -> 4
    250 -> 231
    251 -> 95
    252 -> 102
    253 -> 138
    254 -> 50
    else -> 250
  }

}
