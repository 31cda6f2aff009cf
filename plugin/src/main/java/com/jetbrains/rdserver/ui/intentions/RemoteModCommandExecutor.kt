/*
 * Runs mod commands through the platform executor, but when the acting client session is a guest,
 * it first checks whether the command, including every child of a composite, may run there. If it
 * may not, an error command runs in its place. Interactive runs find the client from the editor's
 * owner, and batch runs use the current client id. The message and registry keys are read from a
 * string table in the companion, which its init fills before any decodeString call.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCommandExecutor.BatchExecutionResult
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

/**
 * This executor will fail actions trying to update system settings on guest.
 *
 * Guest may not update system options; showing conflicts or editing options
 * interactively depends on a registry flag.
 */
internal class RemoteModCommandExecutor : ModCommandExecutorImpl() {

  /**
   * The editor is passed on so the guest check uses the client that owns this editor rather than
   * whichever client is current on the thread.
   */
  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    if (isGuest(editor) && !isAvailableForInteractive(command)) {
      // The whole command is replaced, so a composite with one disallowed child runs none of its
      // children.
      return super.executeInteractively(context, commandIsNotAvailable, editor)
    }

    return super.executeInteractively(context, command, editor)
  }

  /**
   * Batch runs have no editor, so isGuest falls back to ClientId.current.
   */
  override fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult {
    if (isGuest() && !isAvailableForBatch(command)) {
      return super.executeInBatch(context, commandIsNotAvailable)
    }

    return super.executeInBatch(context, command)
  }

  /**
   * The when has no else branch and still yields a Boolean, so ModCommand must be sealed, and
   * adding a subtype breaks compilation until it is classified here. An empty composite passes,
   * since all() is true on no elements. A composite of ModUpdateFileText and
   * ModUpdateSystemOptions yields false.
   */
  private fun isAvailableForInteractive(command: ModCommand): Boolean {
    return when (command) {
      is ModChooseAction -> true
      is ModCompositeCommand -> command.commands().all { c -> isAvailableForInteractive(c) }
      is ModCopyToClipboard -> true
      is ModCreateFile -> true
      is ModDeleteFile -> true
      is ModDisplayMessage -> true
      is ModEditOptions -> canShowDialog
      is ModHighlight -> true
      is ModMoveFile -> true
      is ModNavigate -> true
      is ModNothing -> true
      is ModOpenUrl -> true
      is ModShowConflicts -> canShowDialog
      is ModStartRename -> true
      is ModStartTemplate -> true
      is ModUpdateFileText -> true
      is ModUpdateReferences -> true
      is ModUpdateSystemOptions -> false
    }
  }

  /**
   * Differs from the interactive check only in allowing ModEditOptions and ModShowConflicts
   * unconditionally; ModUpdateSystemOptions is still refused.
   */
  private fun isAvailableForBatch(command: ModCommand): Boolean {
    return when (command) {
      is ModChooseAction -> true
      is ModCompositeCommand -> command.commands().all { c -> isAvailableForBatch(c) }
      is ModCopyToClipboard -> true
      is ModCreateFile -> true
      is ModDeleteFile -> true
      is ModDisplayMessage -> true
      is ModEditOptions -> true
      is ModHighlight -> true
      is ModMoveFile -> true
      is ModNavigate -> true
      is ModNothing -> true
      is ModOpenUrl -> true
      is ModShowConflicts -> true
      is ModStartRename -> true
      is ModStartTemplate -> true
      is ModUpdateFileText -> true
      is ModUpdateReferences -> true
      is ModUpdateSystemOptions -> false
    }
  }

  private fun isGuest(editor: Editor? = null): Boolean {
    val id = editor?.let { ClientEditorManager.getClientId(it) } ?: ClientId.current
    // A client id with no application session counts as not a guest.
    val session = ClientSessionsManager.getAppSession(id)
    return session?.isGuest ?: false
  }

  /**
   * Built once per executor instance from a bundle message whose key is resolved through the
   * companion table.
   */
  private val commandIsNotAvailable = ModCommand.error(SplitBackendBundle.message(decodeString(-1537844310 - 10206, 1537844310 - 2982, 138927769284129L.toInt())))

  /**
   * A getter, so the registry flag is re-read on every check and changes take effect without
   * recreating the executor.
   */
  private val canShowDialog: Boolean
    get() = Registry.`is`(decodeString(-124385430 - 30199, 124385430 + 27440, 25739614604444L.toInt()))

  private companion object {
    // Per-position masks used when unpacking the packed string table
    private val UNPACK_MASKS = intArrayOf(110, 34, 60, 90, 107, 94, 78)

    // Chooses the starting key of a string from its first character
    private val KEY_TABLE = intArrayOf(
      25, 6, 240, 39, 96, 99, 117, 50, 181, 124, 20, 246, 103, 236, 152, 231,
      147, 100, 45, 225, 176, 35, 1, 32, 188, 139, 144, 217, 218, 0, 49, 121,
      191, 29, 89, 108, 233, 69, 56, 23, 141, 160, 216, 17, 74, 243, 37, 18,
      214, 184, 77, 229, 175, 170, 150, 16, 125, 54, 102, 203, 30, 104, 118, 254,
      19, 3, 208, 91, 10, 92, 59, 128, 255, 156, 211, 189, 57, 205, 8, 130,
      180, 36, 67, 2, 135, 250, 166, 230, 221, 55, 81, 136, 42, 227, 109, 90,
      177, 22, 14, 114, 110, 41, 210, 43, 174, 224, 155, 52, 185, 239, 75, 241,
      105, 242, 132, 161, 129, 195, 140, 206, 13, 28, 40, 194, 122, 164, 86, 5,
      26, 62, 247, 226, 111, 168, 193, 146, 212, 201, 228, 238, 70, 106, 7, 142,
      165, 199, 179, 34, 79, 248, 95, 167, 138, 44, 61, 153, 98, 12, 73, 72,
      4, 235, 82, 154, 93, 143, 97, 209, 232, 119, 60, 15, 252, 27, 51, 38,
      9, 84, 71, 78, 186, 33, 220, 151, 196, 88, 120, 162, 198, 116, 219, 76,
      158, 31, 182, 11, 207, 244, 126, 249, 133, 183, 202, 148, 253, 80, 223, 190,
      172, 46, 204, 137, 131, 163, 63, 24, 192, 112, 251, 66, 197, 87, 123, 237,
      47, 171, 68, 85, 101, 65, 115, 222, 173, 157, 113, 187, 21, 159, 145, 83,
      234, 107, 94, 169, 178, 64, 215, 149, 48, 127, 200, 245, 213, 58, 53, 134
    )

    // Both arrays share slot numbers; decodedStrings caches the result for each slot of
    // encodedStrings.
    private val encodedStrings: Array<String?> = arrayOfNulls(11)
    private val decodedStrings: Array<String?> = arrayOfNulls(11)

    init {
      // The second pass starts at the slot count returned by the first, so its entries follow the
      // first pass's entries without overlap.
      val count = unpack("", 26, 12, 0)
      unpack("", 19, 119, count)
    }

    // Splits a length-prefixed blob into the string table, unmasking each entry
    private fun unpack(packed: String, firstLength: Int, key: Int, start: Int): Int {
      var count = start
      var pos = 0
      var length = firstLength
      while (true) {
        // Only the first entry's length comes from the caller; each later length is the character
        // just before that entry.
        val chars = packed.substring(pos, pos + length).toCharArray()
        for (j in chars.indices) {
          // The mask cycles every seven characters, so character j and character j + 7 are
          // unmasked with the same mask.
          chars[j] = (chars[j].code xor (key xor UNPACK_MASKS[j % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        pos += length
        // Returns the next free slot, so the init pass can continue from it.
        if (pos >= packed.length) return count
        length = packed[pos].code
        pos++
      }
    }

    // Decodes and caches an entry of the string table
    fun decodeString(id: Int, seed: Int, mix: Int): String {
      // The result must fall in 0..10, because a larger slot throws
      // ArrayIndexOutOfBoundsException.
      val slot = (id xor mix xor 0x5ded) and 0xffff
      decodedStrings[slot]?.let { return it }
      // Throws if unpack never filled this slot.
      val chars = encodedStrings[slot]!!.toCharArray()
      val base = KEY_TABLE[chars[0].code and 0xff]
      val combined = seed xor mix
      // Even and odd positions get separate keys, one from each of the two low bytes of seed xor
      // mix, each minus base and wrapped into 0..255. A low byte of 16 with base 40 gives 16 - 40
      // = -24, wrapped to 232.
      var evenKey = (combined and 0xff) - base
      if (evenKey < 0) evenKey += 256
      var oddKey = ((combined and 0xffff) ushr 8) - base
      if (oddKey < 0) oddKey += 256
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // Rotates the key right by three bits within a byte, then mixes in the decoded
          // character. Key 232 (11101000) rotates to 29 (00011101) before the xor, so every key
          // depends on earlier output and characters must be decoded in order.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Cached, so later calls for the same slot skip decoding.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }
}
