/*
 * Handles a dialog name passed from an external command line by opening the matching IDE dialog or
 * reporting an error. `invoke` compares the requested name against string constants produced by
 * `decodeString`. Three names forward a decoded action id to `starter`, and two open settings
 * views on the default project. Any other name, including null, shows an error dialog and returns
 * a failing result. The companion object fills `encodedStrings` once when it is first used, and
 * `decodeString` then decodes each entry on first request and caches it in `decodedStrings` at the
 * same index.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application

internal class ProcessExternalCommandLineDialogTask(
  private val requestedDialog: String?,
  private val starter: ShowDialogStarter
) {

  /**
   * The branches are matched by string equality in order, and `decodeString` never returns null,
   * so a null `requestedDialog` always reaches `else`. Every matched branch returns `CliResult.OK`
   * without checking what the dialog or action did.
   */
  suspend operator fun invoke(): CliResult {
    // Only the low 32 bits of this value reach `decodeString`, and every call uses the same seed,
    // so a given id and key pair always selects and decodes the same entry.
    val seed = 85724313527929L
    return when (requestedDialog) {
      decodeString(-1061273790 - -8680, 1061273790 + 1128, seed.toInt()) -> {
        val project = projectManager().defaultProject
        val pluginManagerConfigurable = PluginManagerConfigurable()
        // `finally` releases the configurable's UI even when `editConfigurable` throws.
        try {
          ShowSettingsUtil.getInstance().editConfigurable(project, pluginManagerConfigurable)
        } finally {
          pluginManagerConfigurable.disposeUIResources()
        }
        CliResult.OK
      }
      decodeString(-1061273790 - -8679, -1061273790 - 9347, seed.toInt()) -> {
        starter.invokeAction(decodeString(-1061273790 - -8672, -1061273790 - 9786, seed.toInt()))
        CliResult.OK
      }
      decodeString(-1061273790 - -8678, -1061273790 - -14471, seed.toInt()) -> {
        starter.invokeAction(decodeString(-1061273790 - -8671, 1061273790 + 5705, seed.toInt()))
        CliResult.OK
      }
      decodeString(-1061273790 - -8685, -1061273790 - -5764, seed.toInt()) -> {
        starter.invokeAction(decodeString(-1061273790 - -8670, 1061273790 - 9892, seed.toInt()))
        CliResult.OK
      }
      decodeString(-1061273790 - -8681, -1061273790 - 3315, seed.toInt()) -> {
        val project = projectManager().defaultProject
        // `getConfigurableGroups` returns an array, which the spread operator passes as the vararg
        // groups of `showSettingsDialog`.
        ShowSettingsUtil.getInstance().showSettingsDialog(
          project, *ShowSettingsUtilImpl.getConfigurableGroups(project, true)
        )
        CliResult.OK
      }
      else -> {
        val message = CodeWithMeUnattendedHostBundle.message(
          decodeString(-1061273790 - -8677, 1061273790 - 3250, seed.toInt()),
          requestedDialog ?: decodeString(-1061273790 - -8676, -1061273790 - -1708, seed.toInt())
        )
        Messages.showErrorDialog(
          message,
          CommonBundle.message(decodeString(-1061273790 - -8675, 1061273790 - 2509, seed.toInt()))
        )
        // A nonzero exit code together with the message tells the command-line caller that the
        // request failed.
        CliResult(1, message)
      }
    }
  }

  /**
   * This suspends until the service is available, and the cast throws if `application` does not
   * implement `ComponentManagerEx`.
   */
  private suspend fun projectManager(): ProjectManager =
    (application as ComponentManagerEx).getServiceAsync(ProjectManager::class.java)

  private companion object {
    // Per-position masks applied to each stored chunk
    private val CHUNK_MASK = intArrayOf(32, 55, 49, 76, 69, 41, 111)

    // Maps the first stored character to the starting key of a string
    private val KEY_SUBSTITUTION = intArrayOf(
      9, 126, 113, 103, 194, 59, 98, 74, 21, 85,
      95, 246, 69, 200, 111, 133, 174, 114, 131, 31,
      190, 250, 7, 41, 227, 105, 132, 29, 201, 121,
      242, 48, 164, 16, 51, 193, 53, 185, 241, 94,
      23, 155, 254, 205, 106, 245, 224, 44, 229, 97,
      255, 252, 93, 203, 139, 230, 169, 140, 183, 222,
      72, 28, 91, 50, 84, 104, 0, 238, 96, 180,
      188, 144, 88, 179, 220, 82, 86, 181, 189, 159,
      109, 253, 165, 149, 67, 195, 99, 187, 125, 244,
      137, 62, 217, 127, 249, 19, 107, 22, 3, 117,
      123, 199, 35, 1, 52, 46, 57, 120, 151, 130,
      184, 141, 110, 171, 81, 10, 234, 27, 37, 182,
      6, 65, 79, 12, 175, 216, 134, 39, 71, 8,
      92, 207, 64, 173, 54, 18, 170, 248, 196, 58,
      204, 163, 40, 73, 118, 32, 26, 14, 77, 251,
      2, 87, 191, 76, 243, 168, 225, 124, 231, 211,
      11, 239, 60, 36, 128, 119, 148, 237, 166, 66,
      154, 158, 17, 129, 206, 215, 90, 122, 47, 213,
      176, 112, 208, 218, 186, 162, 135, 152, 172, 116,
      142, 198, 138, 78, 55, 30, 210, 197, 61, 150,
      219, 20, 202, 212, 240, 178, 143, 33, 4, 223,
      100, 68, 24, 89, 43, 63, 228, 209, 161, 38,
      115, 5, 145, 232, 214, 247, 42, 146, 13, 70,
      177, 56, 80, 15, 34, 75, 235, 45, 157, 156,
      49, 153, 25, 83, 221, 167, 226, 108, 147, 102,
      160, 236, 136, 233, 101, 192
    )

    // Holds each entry after the first unmasking, indexed in the order its chunk was read.
    private val encodedStrings: Array<String?>
    // Acts as a lazy cache at the same 17 indices as `encodedStrings`.
    private val decodedStrings: Array<String?>

    init {
      // Splits the packed data into length-prefixed chunks, first block with key 115, second with key 36
      val strings = arrayOfNulls<String>(17)
      var count = 0
      var data = ""
      var length = data.length
      var chunkLength = 8
      // The position starts one before the chunk because `position++` skips the length character
      // that comes before each chunk.
      var position = -1
      var chunkKey = 115
      var lastBlock = false
      while (true) {
        position++
        strings[count++] = unmaskChunk(data.substring(position, position + chunkLength), chunkKey)
        position += chunkLength
        if (position < length) {
          // The character right after a chunk gives the length of the next chunk through its code.
          chunkLength = data[position].code
          continue
        }
        // When the first block runs out, the loop switches once to the second block with its own
        // length and key, and it stops after that block.
        if (lastBlock) break
        data = ""
        length = data.length
        chunkLength = 2
        position = -1
        chunkKey = 36
        lastBlock = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(17)
    }

    private fun unmaskChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var i = 0
      do {
        // The key changes with each position. For example, with key 115 at i = 0 the char is xored
        // with 115 xor 32 = 83, and at i = 7 the mask index wraps back to 32.
        chars[i] = (chars[i].code xor (key xor CHUNK_MASK[i % 7])).toChar()
        i++
      } while (i < chars.size)
      return String(chars).intern()
    }

    // Decodes a stored string once and caches the result
    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits are kept, and the result must be below 17 or the array access throws.
      val index = (id xor seed xor 0xffffc752.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val start = KEY_SUBSTITUTION[chars[0].code and 0xff]
        val mixed = key xor seed
        // Subtracting `start` can go negative, so 256 is added to wrap it. For example, a low byte
        // of 10 with start 30 gives -20, which becomes 236.
        var evenKey = (mixed and 0xff) - start
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - start
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // The key is rotated right by 3 within a byte and then mixed with the character just
            // decoded, so each even position depends on the earlier ones. For example, key 8
            // becomes 1 xor that char.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // `intern` stores the canonical instance, so later lookups skip decoding.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
