/*
 * Merges the module and extension descriptions reported by the backend over RPC with those
 * collected locally from the frontend plugin descriptor into one ModulesInfo.
 * collectAllModulesInfo classifies each module name by which side reported it, recomputes each
 * extension's shouldPersist flag against that classification, and filters the missing mandatory
 * extensions. decryptString turns entries of encryptedStrings into text on first use and caches
 * the result in decryptedStrings; the shown code calls it only to build the message of the
 * unreachable error branch. Both string tables are built once, when the object is first
 * initialized.
 */
package com.jetbrains.thinclient.lang

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitHelper
import com.jetbrains.rd.platform.codeWithMe.lang.RdLanguageSplitRpc

object RdLanguageSplitFrontendHelper {
  // Encrypted string table: chunks of the packed data, each xored with a rotating 7-byte key.
  private val encryptedStrings: Array<String?> = run {
    // Chunks are read in sequence. The first chunk is 8 characters long, the character right after
    // each chunk gives the next chunk's length, and the loop stops once that position reaches the
    // end of the data.
    val strings = arrayOfNulls<String>(3)
    var count = 0
    val data = ""
    val dataLength = data.length
    var chunkLength = 8
    var offset = -1
    while (true) {
      // Skips the length character read at the end of the previous pass; starting from -1 makes
      // the first chunk begin at 0.
      offset++
      val chars = data.substring(offset, offset + chunkLength).toCharArray()
      var index = 0
      do {
        // The mask depends on the character's position modulo 7 and is xored with 18 before use,
        // so the positions within a chunk cycle through seven masks.
        val rollingKey = when (index % 7) {
          0 -> 73
          1 -> 97
          2 -> 71
          3 -> 86
          4 -> 82
          5 -> 2
          else -> 57
        }
        chars[index] = (chars[index].code xor (18 xor rollingKey)).toChar()
        index++
      } while (index < chars.size)
      strings[count++] = String(chars).intern()
      offset += chunkLength
      if (offset < dataLength) {
        chunkLength = data[offset].code
      }
      else {
        break
      }
    }
    strings
  }

  // Cache of already decrypted strings, indexed like encryptedStrings.
  private val decryptedStrings = arrayOfNulls<String>(3)

  // Substitution table selecting the key offset from the first character of an encrypted string.
  private val KEY_TABLE = intArrayOf(
    91, 138, 2, 61, 38, 189, 207, 236, 56, 126, 206, 218, 49, 82, 47, 87,
    200, 222, 119, 93, 187, 240, 107, 215, 211, 73, 132, 152, 114, 30, 248, 190,
    147, 249, 37, 28, 237, 244, 106, 196, 186, 214, 193, 242, 204, 197, 43, 178,
    116, 157, 39, 58, 171, 50, 92, 255, 224, 69, 36, 229, 202, 217, 67, 18,
    55, 22, 170, 172, 13, 231, 11, 188, 104, 52, 174, 162, 111, 219, 177, 102,
    131, 221, 75, 72, 35, 140, 149, 117, 176, 51, 45, 155, 194, 12, 182, 180,
    14, 234, 6, 105, 203, 70, 81, 183, 227, 130, 62, 159, 33, 125, 1, 153,
    27, 191, 127, 4, 95, 254, 90, 250, 96, 78, 123, 16, 21, 164, 230, 57,
    29, 122, 99, 103, 108, 59, 145, 238, 173, 167, 175, 23, 146, 79, 109, 31,
    20, 253, 118, 169, 161, 54, 151, 198, 42, 185, 133, 9, 201, 233, 0, 113,
    166, 195, 26, 64, 181, 252, 115, 53, 5, 139, 76, 205, 247, 94, 143, 246,
    220, 128, 100, 74, 241, 44, 148, 156, 239, 15, 199, 41, 223, 163, 68, 228,
    10, 32, 46, 210, 235, 213, 40, 184, 124, 226, 142, 134, 168, 245, 112, 71,
    208, 25, 179, 84, 65, 216, 136, 158, 86, 121, 3, 144, 19, 232, 97, 48,
    88, 63, 77, 160, 251, 137, 243, 225, 101, 8, 98, 110, 80, 165, 66, 135,
    209, 89, 60, 154, 17, 150, 83, 212, 34, 85, 141, 129, 24, 192, 120, 7
  )

  suspend fun collectAllModulesInfo(
    frontendPluginDescriptor: IdeaPluginDescriptor,
    backendPluginId: String,
  ): RdLanguageSplitHelper.Companion.ModulesInfo {
    // The same key is passed to both decryptString calls and feeds both the slot choice and the
    // per-string keys.
    val stringKey = 136143121851951L.toInt()
    val backendModulesInfo: RdLanguageSplitHelper.Companion.ModulesInfo = RdLanguageSplitRpc.getInstance().getModulesInfo(backendPluginId)
    val frontendModulesInfo = RdLanguageSplitHelper(RdLanguageSplitHelper.Companion.ModuleType.FE).collectModulesInfo(frontendPluginDescriptor) //reusing collection method for fe modules

    val allModulesInfo: MutableList<RdLanguageSplitHelper.Companion.ModuleInfo> = mutableListOf()
    val beModuleNamesToInfo: Map<String, RdLanguageSplitHelper.Companion.ModuleInfo> = backendModulesInfo.modules.associateBy { it.moduleName }
    val feModuleNamesToInfo: Map<String, RdLanguageSplitHelper.Companion.ModuleInfo> = frontendModulesInfo.modules.associateBy { it.moduleName }
    // A set union, so a name reported by both sides appears once, with backend names first in
    // their original order.
    val allModuleNames = beModuleNamesToInfo.keys + feModuleNamesToInfo.keys
    allModuleNames.forEach {
      // For example, a name found in both maps becomes COMMON, and a name found only in the
      // backend map becomes BE; the else branch cannot be hit because every name comes from one of
      // the two key sets.
      val type = when  {
        it in beModuleNamesToInfo && it in feModuleNamesToInfo -> RdLanguageSplitHelper.Companion.ModuleType.COMMON
        it in beModuleNamesToInfo -> RdLanguageSplitHelper.Companion.ModuleType.BE
        it in feModuleNamesToInfo -> RdLanguageSplitHelper.Companion.ModuleType.FE
        else -> error(decryptString(-1248572820 + (-8395 and 0xffff), 1248441750 + (-13516 and 0xffff), stringKey) + it
                      + decryptString(-1248572820 + (-8396 and 0xffff), 1248572820 - (-10915 and 0xffff), stringKey))
      }
      // For COMMON modules the backend's info is used; the !! holds because the name is a key of
      // at least one of the two maps.
      val anyModuleInfo = beModuleNamesToInfo[it] ?: feModuleNamesToInfo[it]!!
      // shouldPersist is recomputed from the merged type, so an extension whose allowedTypes holds
      // only FE stops being persisted once its module becomes COMMON.
      allModulesInfo.add(
        RdLanguageSplitHelper.Companion.ModuleInfo(
          anyModuleInfo.moduleName,
          type,
          anyModuleInfo.extensions.map { ei ->
            RdLanguageSplitHelper.Companion.ExtensionInfo(
              epName = ei.epName,
              whereItRuns = ei.whereItRuns,
              shouldPersist = ei.whereItRuns.allowedTypes.contains(type),
              severity = ei.severity,
              implementationList = ei.implementationList
            )
          }
        )
      )
    }

    val allMissingMandatoryExtensions: MutableList<RdLanguageSplitHelper.Companion.ExtensionInfo> = mutableListOf()
    val beMandatoryExtensions: Map<String, RdLanguageSplitHelper.Companion.ExtensionInfo> = backendModulesInfo.missingMandatoryExtensions.associateBy { it.epName }
    val feMandatoryExtensions: Map<String, RdLanguageSplitHelper.Companion.ExtensionInfo> = frontendModulesInfo.missingMandatoryExtensions.associateBy { it.epName }
    val allMandatoryExtensionNames = beMandatoryExtensions.keys + feMandatoryExtensions.keys
    // A non-COMMON extension point is kept if either side reports it missing, while a COMMON one
    // is kept only when both sides do. For example, a COMMON epName missing only on the backend is
    // dropped. The backend entry is preferred when both sides report it.
    allMandatoryExtensionNames.forEach {
      val anyMandatoryExtension = beMandatoryExtensions[it] ?: feMandatoryExtensions[it]!!
      if (anyMandatoryExtension.whereItRuns != RdLanguageSplitHelper.Companion.WhereItRuns.COMMON) {
        allMissingMandatoryExtensions.add(anyMandatoryExtension)
      }
      else if (it in beMandatoryExtensions && it in feMandatoryExtensions) {
        allMissingMandatoryExtensions.add(anyMandatoryExtension)
      }
    }

    return RdLanguageSplitHelper.Companion.ModulesInfo(allModulesInfo, allMissingMandatoryExtensions)
  }

  private fun decryptString(index: Int, seed: Int, key: Int): String {
    // The slot is derived from the index, the key and a fixed mask, truncated to 16 bits, so the
    // same arguments always reach the same cache entry.
    val slot = (index xor key xor 0xffff8f8e.toInt()) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // Only the low byte of the first encrypted character is used, which keeps the lookup inside
      // KEY_TABLE's 256 entries.
      val shift = KEY_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      // Wraps the key back into 0..255; for example, 10 - 200 = -190 becomes 66.
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key uses the second byte of mixed, while the even key uses the first.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        val c = chars[position]
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by three bits within a byte and xored with the character just decoded, so key 0x01
        // rotates to 0x20. Each output therefore depends on all earlier characters of the same
        // parity.
        if (position % 2 == 0) {
          chars[position] = (c.code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (c.code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // Cached here, so later calls that map to the same slot skip decoding.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
