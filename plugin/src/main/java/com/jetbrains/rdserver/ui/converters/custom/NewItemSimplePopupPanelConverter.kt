package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

@Suppress("UnstableApiUsage")
internal class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {

  /**
   * Converts the popup into its text box and tree grid. The up/down shortcuts on the text box move the
   * selection in the grid, while Enter in the text box and a double click on the grid apply the choice.
   */
  override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val components = TreeTraverse
      .descendantsDfs(component) { it.components.mapNotNull { c -> c as? JComponent }.asSequence() }
      .map { it.toBeModel(trackOptions, lifetime).descendants() }
      .flatten()

    val textBox = components.filterIsInstance(BeTextBox::class.java).firstOrNull()?.apply {
      validationStyle?.set(ValidationStyle.InnerBorder)
    }

    val listBox = components.filterIsInstance(BeTreeGrid::class.java).firstOrNull()

    val textBoxBehaviorWrapper: BeControl? = textBox?.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
      // Accept last popup element choice.
      component.applyAction.consume(null)
    }

    // Without a list of at least two elements only the text box is shown.
    if (listBox == null || listBox.fakeRoot.children.isEmpty() || listBox.fakeRoot.children.size == 1) {
      // Without a text box either, a message label is shown instead.
      return textBoxBehaviorWrapper
        ?: label(SplitBackendBundle.message(decodeString(-1911131670 - 8402, 1911131670 - 3024, 90084555207753L.toInt())))
    }

    if (textBoxBehaviorWrapper == null) {
      return listBox
    }

    listBox.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)

    val treeGridLines = listBox.descendantsOfType(BeTreeGridLine::class.java).toList()

    fun moveSelection(direction: Int) {
      val selectedIndex = treeGridLines.indexOfFirst { it.isSelected.value }
      if (selectedIndex < 0) return
      treeGridLines[selectedIndex].isSelected.value = false
      // Implement standard popup slider approach of moving in a circle.
      val index = when {
        // Moving up from the first element wraps around to the last one.
        direction < 0 && selectedIndex == 0 -> treeGridLines.size - 1
        // Moving down from the last element wraps around to the first one.
        direction > 0 && selectedIndex == treeGridLines.size - 1 -> 0
        // Finally, just move up/down in a regular fashion.
        else -> selectedIndex + direction
      }
      treeGridLines[index].isSelected.value = true
    }

    val textBoxWithMoves = textBoxBehaviorWrapper.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
      moveSelection(-1)
    }.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
      moveSelection(1)
    }

    val listBehaviorWrapper = listBox
      .withDoubleClick(lifetime) {
        component.applyAction.consume(null)
      }

    return verticalGrid {
      row { textBoxWithMoves }
      row { listBehaviorWrapper }
    }
  }

  companion object {
    // Per-position keys used when unpacking the packed string table.
    private val POSITION_KEYS = intArrayOf(107, 57, 52, 10, 120, 75, 82)

    // Key offsets selected by the low byte of the first character of a packed string.
    private val FIRST_CHAR_KEYS = intArrayOf(
      72, 228, 84, 16, 233, 51, 220, 168, 60, 50,
      127, 152, 61, 32, 171, 47, 2, 244, 101, 20,
      177, 5, 116, 155, 205, 230, 241, 96, 115, 39,
      188, 111, 80, 197, 237, 77, 147, 99, 158, 206,
      10, 78, 212, 161, 120, 227, 49, 63, 82, 40,
      250, 68, 87, 65, 133, 109, 199, 56, 28, 187,
      86, 185, 189, 231, 154, 15, 236, 27, 93, 106,
      143, 62, 74, 243, 146, 221, 216, 162, 195, 54,
      94, 139, 214, 3, 36, 14, 1, 69, 92, 104,
      196, 166, 215, 142, 180, 59, 234, 217, 140, 186,
      41, 249, 89, 81, 64, 57, 7, 42, 30, 149,
      130, 117, 145, 67, 132, 114, 66, 202, 176, 157,
      179, 31, 29, 83, 22, 192, 238, 37, 232, 21,
      160, 97, 164, 131, 255, 247, 150, 222, 136, 213,
      105, 167, 251, 26, 119, 108, 172, 240, 23, 254,
      70, 218, 134, 239, 118, 175, 110, 124, 121, 144,
      9, 85, 73, 229, 24, 76, 235, 19, 163, 0,
      178, 248, 126, 190, 123, 102, 138, 48, 182, 112,
      12, 33, 141, 45, 91, 88, 246, 13, 38, 17,
      203, 113, 204, 98, 75, 6, 46, 225, 181, 170,
      224, 210, 35, 183, 90, 174, 223, 148, 137, 173,
      34, 122, 79, 193, 169, 4, 253, 129, 159, 200,
      153, 25, 58, 252, 107, 151, 194, 100, 53, 128,
      125, 207, 209, 208, 245, 8, 55, 44, 219, 191,
      103, 135, 43, 226, 211, 198, 52, 95, 242, 11,
      201, 71, 18, 184, 156, 165
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(11)
      val count = unpackStrings("", 9, 16, strings, 0)
      unpackStrings("", 2, 72, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(11)
    }

    // Splits a length-prefixed packed string into entries, unmasking each entry with the given key.
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = 0
      while (true) {
        val chars = packed.substring(pos, pos + length).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor POSITION_KEYS[j % 7])).toChar()
          j++
        } while (j < chars.size)
        out[count++] = String(chars).intern()
        pos += length
        if (pos >= packed.length) return count
        length = packed[pos].code
        pos++
      }
    }

    // Decodes an entry of the string table once and caches the result.
    private fun decodeString(id: Int, key: Int, seed: Int): String {
      val index = (id xor seed xor 0xffffe555.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val shift = FIRST_CHAR_KEYS[chars[0].code and 0xff]
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
