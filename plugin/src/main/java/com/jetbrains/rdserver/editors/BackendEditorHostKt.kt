/*
 * Builds the initial-state patch a client needs for a set of text controls, then restores markup
 * for them. getEditorStates opens an accumulating session on the patch engine and pushes each
 * document's initial text and each editor's caret state into one change scope. It returns the
 * patch built from that scope and posts a UI-thread task that rebuilds markup for the same
 * documents and editors. Log and assertion texts come from decodeString, which decodes entries of
 * a table filled once on load by unpackStringTable and caches each result; stringOffset supplies a
 * per-entry offset.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.fileLogger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.runAndLogException
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.getEngine

// Encoded string table, unpacked from the packed literals on load
private val encodedStrings: Array<String?> = unpackStringTable()

// Cache of already decoded strings, indexed like the encoded table
private val decodedStrings = arrayOfNulls<String>(17)

private val LOG = logger<BackendEditorHost>()

/**
 * Requires a non-empty id list. An id whose document has no synchronizer is skipped entirely. An
 * id with a document synchronizer but no editor synchronizer still adds its text, but adds no
 * caret state or editor markup. Any failure is logged and rethrown, so callers see the original
 * exception.
 */
suspend fun ClientAppSession.getEditorStates(ids: List<TextControlId>): RdPatch {
  // toInt keeps only the low 32 bits of the literal; every decodeString call in this function uses
  // this same key.
  val stringKey = 124546049579232L.toInt()
  assert(ids.isNotEmpty()) { decodeString(587931138, 587949068, stringKey) }
  LOG.warn(decodeString(587931139, 587944123, stringKey) + clientId + decodeString(587931136, 587934878, stringKey) + ids)

  val patch = try {
    val host = BackendEditorHost.getInstance(this)
    val changeScopeTitle = decodeString(587931137, 587942107, stringKey)
    val engine = getEngine()
    engine.softAssertThereIsNoActivePatch(decodeString(587931142, -587928514, stringKey))
    // The flag is read before the session opens. That lets the cleanup below close only a patch
    // that this call left active, never one a caller already had open.
    val hadPatchInProgress = engine.hasActivePatch
    val builtPatch = try {
      // Nested sessions are not created, and use closes the token on every exit path, including
      // exceptions.
      engine.openAccumulatingSession(createNestedSessions = false, changeScopeTitle).use { changeAccumulatingSessionToken ->
        fileLogger().runAndLogException {
          // All initial changes go into one change scope, so buildPatchAndClear returns them
          // together as a single patch.
          changeAccumulatingSessionToken.session.changeScope {
            for (id in ids) {
              // continue here skips both the text step and the caret step for this id.
              val synchronizer = id.documentId.toSynchronizerOrNull(this@getEditorStates) ?: continue
              (synchronizer as? PatchEngineDocumentSynchronizer)?.sendInitialTextChange()
              val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
              editorSynchronizer.sendInitialCaretState()
            }
          }
        }

        // The patch is built after the change scope has finished, so it holds every id's text and
        // caret changes.
        changeAccumulatingSessionToken.session.buildPatchAndClear()
      }
    }
    catch (e: Throwable) {
      // Cleanup runs only when a patch is active now that was not active on entry. Sessions are
      // closed one at a time until none remain, and then the original exception propagates.
      if (!hadPatchInProgress && engine.hasActivePatch) {
        Logger.getInstance(PatchEngine::class.java).error(decodeString(587931147, -587943963, stringKey))

        while (engine.hasActivePatch) {
          engine.closeCurrentSession(decodeString(587931144, -587935108, stringKey) + changeScopeTitle)
        }
      }
      throw e
    }

    // The same check runs on the success path, so a built patch is never returned while a patch
    // opened by this call is still active.
    if (!hadPatchInProgress && engine.hasActivePatch) {
      Logger.getInstance(PatchEngine::class.java).error(decodeString(587931141, 587946455, stringKey))

      while (engine.hasActivePatch) {
        engine.closeCurrentSession(decodeString(587931146, 587956159, stringKey) + changeScopeTitle)
      }
    }

    // Markup recovery is posted to the UI thread and not awaited, so it may run after the patch
    // has been returned. If the session is disposed by then, recovery is skipped.
    application.invokeLater {
      if (isDisposed) return@invokeLater

      // sync markup state
      val editors = hashSetOf<Editor>()
      // Hash sets drop duplicates, so when several ids point at the same document or editor, it
      // recovers only once.
      val documents = hashSetOf<Document>()
      for (id in ids) {
        val synchronizer = id.documentId.toSynchronizerOrNull(this) ?: continue
        val document = synchronizer.document
        documents.add(document)
        val editorSynchronizer = host.tryGetSynchronizer(id) ?: continue
        val editor = editorSynchronizer.editor
        editors.add(editor)
      }

      val backendMarkupModelHost = BackendMarkupHost.getInstance(this)
      // Document markup is recovered once for each project session of this client; editor markup
      // is recovered once per editor below.
      documents.forEach { document ->
        projectSessions.forEach {
          backendMarkupModelHost.getContributor(document, it.project)?.recoverMarkupState()
        }
      }

      editors.forEach {
        backendMarkupModelHost.getContributor(it)?.recoverMarkupState()
      }
    }

    builtPatch
  }
  catch (e: Throwable) {
    // This covers failures from the whole sequence, including the engine cleanup above, and
    // rethrows them unchanged.
    LOG.warn(decodeString(587931150, 587948493, stringKey))
    throw e
  }

  LOG.warn(decodeString(587931145, 587956014, stringKey))
  return patch
}

// Splits the packed literals into length-prefixed chunks and unmasks each chunk
private fun unpackStringTable(): Array<String?> {
  // Room for 17 entries, the same size as the decodedStrings cache.
  val table = arrayOfNulls<String>(17)
  var count = 0
  var packed = ""
  var length = packed.length
  // Only the first chunk's length is set here; each later length is read from the character that
  // follows the previous chunk.
  var chunkLength = '\u001b'.code
  var position = -1
  var packKey = 5
  var lastPack = false
  while (true) {
    position++
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    var j = 0
    do {
      // Masks repeat every 7 characters and are combined with the pack's own key, so one character
      // value decodes differently by position and by pack.
      val mask = when (j % 7) {
        0 -> 117
        1 -> 111
        2 -> 69
        3 -> 68
        4 -> 70
        5 -> 79
        else -> 50
      }
      chars[j] = (chars[j].code xor (packKey xor mask)).toChar()
      j++
    } while (j < chars.size)
    table[count++] = String(chars).intern()

    position += chunkLength
    if (position < length) {
      chunkLength = packed[position].code
      continue
    }
    // When the first pack runs out, the loop switches once to the second pack, with its own first
    // length and key; when that pack runs out, the loop ends.
    if (lastPack) break

    packed = ""
    length = packed.length
    chunkLength = '\r'.code
    position = -1
    packKey = 127
    lastPack = true
  }
  return table
}

// Decodes one entry of the string table on first use and caches it
private fun decodeString(index: Int, seed: Int, key: Int): String {
  // The index is mixed with the key and a constant and cut to 16 bits to pick the slot. Decoding
  // happens only the first time a slot is asked for.
  val slot = (index xor key xor 0x6e2) and 0xffff
  if (decodedStrings[slot] == null) {
    val chars = encodedStrings[slot]!!.toCharArray()
    // The low byte of the first encoded character picks an offset that is subtracted from both
    // starting keys.
    val offset = stringOffset(chars[0].code and 0xff)
    val mixed = seed xor key
    // The low byte of seed xor key starts the even-position key and the next byte starts the
    // odd-position key. A negative result wraps by adding 256; for example, a low byte of 10 with
    // offset 22 gives -12, then 244.
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // The key is rotated right by 3 within one byte, then mixed with the character just
        // decoded, so each output depends on all earlier outputs of the same parity. For example,
        // key 0x12 rotates to 0x42 before the xor.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // The result is interned and stored, so later calls for the same slot return the cached string
    // without decoding again.
    decodedStrings[slot] = String(chars).intern()
  }
  return decodedStrings[slot]!!
}

/**
 * Inputs 0 through 254 each map to their own offset; 255 and any other value fall to the else
 * branch.
 */
private fun stringOffset(first: Int): Int = when (first) {
  0 -> 22
  1 -> 34
  2 -> 51
  3 -> 118
  4 -> 191
  5 -> 157
  6 -> 11
  7 -> 232
  8 -> 78
  9 -> 96
  10 -> 52
  11 -> 59
  12 -> 56
  13 -> 160
  14 -> 94
  15 -> 147
  16 -> 184
  17 -> 234
  18 -> 186
  19 -> 84
  20 -> 151
  21 -> 171
  22 -> 165
  23 -> 88
  24 -> 2
  25 -> 101
  26 -> 173
  27 -> 104
  28 -> 244
  29 -> 211
  30 -> 29
  31 -> 141
  32 -> 163
  33 -> 117
  34 -> 181
  35 -> 254
  36 -> 169
  37 -> 72
  38 -> 143
  39 -> 44
  40 -> 60
  41 -> 203
  42 -> 86
  43 -> 175
  44 -> 206
  45 -> 38
  46 -> 14
  47 -> 95
  48 -> 98
  49 -> 174
  50 -> 219
  51 -> 242
  52 -> 178
  53 -> 235
  54 -> 148
  55 -> 93
  56 -> 200
  57 -> 113
  58 -> 177
  59 -> 49
  60 -> 126
  61 -> 64
  62 -> 252
  63 -> 247
  64 -> 240
  65 -> 233
  66 -> 204
  67 -> 248
  68 -> 229
  69 -> 30
  70 -> 70
  71 -> 115
  72 -> 47
  73 -> 251
  74 -> 39
  75 -> 25
  76 -> 68
  77 -> 46
  78 -> 122
  79 -> 3
  80 -> 140
  81 -> 189
  82 -> 33
  83 -> 32
  84 -> 24
  85 -> 128
  86 -> 245
  87 -> 155
  88 -> 166
  89 -> 208
  90 -> 209
  91 -> 246
  92 -> 195
  93 -> 144
  94 -> 97
  95 -> 199
  96 -> 250
  97 -> 136
  98 -> 62
  99 -> 23
  100 -> 213
  101 -> 36
  102 -> 124
  103 -> 100
  104 -> 83
  105 -> 146
  106 -> 26
  107 -> 149
  108 -> 109
  109 -> 99
  110 -> 112
  111 -> 221
  112 -> 153
  113 -> 216
  114 -> 170
  115 -> 12
  116 -> 198
  117 -> 35
  118 -> 41
  119 -> 131
  120 -> 125
  121 -> 156
  122 -> 217
  123 -> 43
  124 -> 53
  125 -> 196
  126 -> 40
  127 -> 105
  128 -> 5
  129 -> 103
  130 -> 158
  131 -> 116
  132 -> 87
  133 -> 255
  134 -> 231
  135 -> 210
  136 -> 249
  137 -> 69
  138 -> 28
  139 -> 79
  140 -> 8
  141 -> 85
  142 -> 15
  143 -> 75
  144 -> 168
  145 -> 54
  146 -> 222
  147 -> 58
  148 -> 133
  149 -> 21
  150 -> 188
  151 -> 76
  152 -> 61
  153 -> 243
  154 -> 228
  155 -> 190
  156 -> 161
  157 -> 135
  158 -> 176
  159 -> 111
  160 -> 218
  161 -> 80
  162 -> 92
  163 -> 114
  164 -> 193
  165 -> 107
  166 -> 1
  167 -> 215
  168 -> 119
  169 -> 7
  170 -> 227
  171 -> 127
  172 -> 16
  173 -> 237
  174 -> 37
  175 -> 132
  176 -> 17
  177 -> 19
  178 -> 207
  179 -> 201
  180 -> 197
  181 -> 239
  182 -> 192
  183 -> 20
  184 -> 236
  185 -> 220
  186 -> 108
  187 -> 238
  188 -> 57
  189 -> 120
  190 -> 73
  191 -> 167
  192 -> 77
  193 -> 71
  194 -> 129
  195 -> 224
  196 -> 130
  197 -> 6
  198 -> 90
  199 -> 66
  200 -> 182
  201 -> 187
  202 -> 162
  203 -> 225
  204 -> 223
  205 -> 134
  206 -> 121
  207 -> 154
  208 -> 150
  209 -> 63
  210 -> 74
  211 -> 214
  212 -> 89
  213 -> 145
  214 -> 241
  215 -> 18
  216 -> 45
  217 -> 91
  218 -> 172
  219 -> 65
  220 -> 67
  221 -> 4
  222 -> 13
  223 -> 27
  224 -> 230
  225 -> 50
  226 -> 226
  227 -> 102
  228 -> 159
  229 -> 194
  230 -> 110
  231 -> 180
  232 -> 82
  233 -> 106
  234 -> 138
  235 -> 123
  236 -> 212
  237 -> 179
  238 -> 142
  239 -> 139
  240 -> 31
  241 -> 10
  242 -> 185
  243 -> 164
  244 -> 202
  245 -> 205
  246 -> 42
  247 -> 152
  248 -> 0
  249 -> 55
  250 -> 137
  251 -> 183
  252 -> 48
  253 -> 9
  254 -> 253
  else -> 81
}
