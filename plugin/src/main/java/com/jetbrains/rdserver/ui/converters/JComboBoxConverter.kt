/*
 * Converts a Swing JComboBox into a remote UI control model, building an editor combo box when the
 * box is editable and a plain combo box otherwise. Each item is drawn through the box's own cell
 * renderer and turned into a model control. The resulting control then follows the Swing
 * component's enabled state, its default properties and a named client property that is mapped
 * onto validation states. Selection changes in the model are written back to the Swing box between
 * the optional before and after hooks in TrackOptions. For non-editable boxes, a list data
 * listener tied to the lifetime rebuilds the items whenever the Swing model changes.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil
import java.awt.Component
import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
  override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // toInt keeps only the low 32 bits of the literal. The result is the seed mixed into the slot
    // and key of the string lookups below.
    val stringSeed = 29714583433571L.toInt()
    // isEditable is read only here, so the kind of control chosen now stays fixed even if the
    // Swing flag changes later.
    val result = if (!component.isEditable) {
      getNonEditable(component, lifetime, trackOptions)
    }
    else {
      getEditable(component, lifetime, trackOptions)
    }

    // The enabled value is copied once, before the shared property tracking is attached.
    result.enabled.set(component.isEnabled)
    ComponentPropertiesTrackerUtil.trackComponentDefaultProperties(component, trackOptions, result, lifetime)
    ComponentPropertiesTrackerUtil.trackComponentNamedProperty(component, decryptString(-1999682466, 1999697982, stringSeed), trackOptions, lifetime) {
      val validationSeed = 89839972530749L.toInt()
      // The when has no else branch, so any other non-null value leaves the current validation
      // result untouched. Only a null value resets it to passed.
      when (it) {
        decryptString(-2141597948, -2141614359, validationSeed) -> result.validationResult.set(ValidationResult(ValidationStates.validationError))
        decryptString(-2141597941, 2141590628, validationSeed) -> result.validationResult.set(ValidationResult(ValidationStates.validationWarning))
        null -> result.validationResult.set(ValidationResult(ValidationStates.validationPassed))
      }
    }

    // The value is compared with true, so an absent or non-Boolean client property leaves the
    // control without the empty border.
    return if (component.getClientProperty(decryptString(-1999682471, 1999693669, stringSeed)) == true) {
      result.withBorder(BeEmptyBorder())
    }
    else {
      result
    }
  }

  private fun getEditable(component: JComboBox<T>, lifetime: Lifetime,
                          trackOptions: TrackOptions): BeEditorComboBox {
    // Items are rendered into a throwaway JList, unselected and unfocused. Each one gets a new
    // TrackOptions carrying only the session and false, not the caller's hooks.
    val items = convertItems(component) { item, i ->
      toBeModel(component.renderer.getListCellRendererComponent(JList<T>(), item, i, false, false)!!,
                TrackOptions(trackOptions.session, false), lifetime)
    }

    val editorComponent = component.editor.editorComponent

    // The editor component is converted with the caller's full options, unlike the item snapshots
    // above.
    val control = toBeModel(editorComponent, options = trackOptions, lifetime)

    val box = BeEditorComboBox(control)
    box.values.addAll(items)
    box.validationStyle.set(ValidationStyle.Border)

    // Unlike the non-editable path, this handler does not check modelChangeTrack. It always pushes
    // the model index into Swing, wrapped in the hooks.
    box.selectedIndex.change.advise(lifetime) { selectedIndex ->
      trackOptions.beforeModelChange?.invoke()
      component.selectedIndex = selectedIndex
      trackOptions.afterModelChange?.invoke()
    }

    return box
  }

  private fun getNonEditable(component: JComboBox<T>, lifetime: Lifetime,
                             trackOptions: TrackOptions): BeComboBox {
    // This is a local function so the data listener can rebuild items with the same renderer,
    // session and lifetime.
    fun convertNonEditableItems() = convertItems(component) { item, i ->
      toBeModel(component.renderer.getListCellRendererComponent(JList<T>(), item, i, false, false)!!,
                TrackOptions(trackOptions.session, false), lifetime)
    }

    // This is a var because the listener replaces it, and the selection callback reads the current
    // list to map a value back to an index.
    var itemList = convertNonEditableItems()
    // Fallback order is the selected item, then the first item, then the renderer's output for a
    // null value at index 0. For example, with three items and selectedIndex -1, getOrNull returns
    // null and the first item is used; an empty model falls through to the null rendering.
    val itemDefault = itemList.getOrNull(component.selectedIndex) ?: itemList.firstOrNull()
    ?: toBeModel(component.renderer.getListCellRendererComponent(JList<T>(), null, 0, false, false), trackOptions, lifetime)

    val comboBox = combobox(lifetime, itemList, itemDefault, "", { newValue ->
      if (trackOptions.modelChangeTrack) {
        trackOptions.beforeModelChange?.invoke()
        // If the provider is absent, returns null or returns something other than a JComboBox, the
        // selection goes to the converted component.
        val componentRef = (trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*>) ?: component

        // indexOf matches by equality against the current list. A value not found yields -1, which
        // clears the Swing selection.
        componentRef.selectedIndex = itemList.indexOf(newValue)

        trackOptions.afterModelChange?.invoke()
      }
    }, { it })

    if (trackOptions.componentChangeTrack) {
      // Keeps the remote items in sync with the Swing model
      val dataListener = object : ListDataListener {
        override fun intervalAdded(e: ListDataEvent?) = updateItems()
        override fun intervalRemoved(e: ListDataEvent?) = updateItems()
        override fun contentsChanged(e: ListDataEvent?) = updateItems()

        // itemList is reassigned before the remote values are cleared and refilled, so a selection
        // callback fired during the refill maps against the new items. The selection is then
        // re-read from Swing.
        private fun updateItems() {
          val newItems = convertNonEditableItems()
          itemList = newItems
          comboBox.values.clear()
          comboBox.values.addAll(newItems)
          comboBox.selectedIndex.set(component.selectedIndex)
        }
      }
      // The listener is added only if the lifetime is still alive, and it is removed when the
      // lifetime terminates.
      lifetime.bracketIfAlive(
        {
          component.model.addListDataListener(dataListener)
        },
        {
          component.model.removeListDataListener(dataListener)
        }
      )
    }

    return comboBox
  }

  private fun <R> convertItems(component: JComboBox<T>,
                               itemConverter: (T, Int) -> R): List<R> {
    val count = component.model.size
    // Indices run from 0 up to size minus one, so an empty model yields an empty list.
    return (0..<count).map { i ->
      val element = component.model.getElementAt(i)
      itemConverter(element, i)
    }
  }

  // String table, decoded lazily on first use of each entry
  private companion object {
    /**
     * The init loop applies these seven masks cyclically by character position within each
     * segment.
     */
    private val SEGMENT_MASKS = intArrayOf(125, 77, 127, 89, 99, 106, 98)

    /**
     * This lookup has 256 entries, matching the and 0xff index in decryptString. It supplies a
     * shift that is subtracted from both decoding keys.
     */
    private val KEY_SHIFTS = intArrayOf(
      249, 10, 169, 60, 107, 158, 219, 16, 152, 43,
      136, 255, 251, 230, 119, 115, 242, 142, 23, 6,
      40, 137, 106, 194, 104, 179, 29, 99, 35, 232,
      25, 178, 75, 243, 252, 9, 124, 140, 95, 21,
      134, 171, 189, 156, 144, 66, 68, 20, 180, 229,
      204, 62, 153, 0, 19, 164, 83, 27, 2, 45,
      253, 61, 78, 14, 76, 240, 203, 108, 221, 149,
      12, 80, 225, 13, 201, 212, 223, 195, 3, 1,
      160, 48, 210, 188, 215, 28, 126, 73, 117, 34,
      200, 130, 63, 228, 224, 150, 18, 154, 55, 184,
      114, 57, 177, 56, 133, 151, 49, 39, 92, 191,
      168, 206, 231, 216, 11, 132, 47, 88, 196, 100,
      15, 85, 79, 58, 175, 146, 87, 186, 192, 173,
      176, 246, 46, 121, 135, 102, 37, 165, 183, 89,
      125, 218, 69, 172, 81, 24, 64, 44, 143, 247,
      42, 239, 82, 53, 227, 237, 190, 213, 17, 52,
      234, 170, 94, 148, 217, 65, 98, 112, 131, 233,
      207, 38, 118, 86, 67, 166, 101, 245, 202, 120,
      123, 197, 30, 182, 33, 235, 84, 139, 70, 32,
      105, 226, 90, 241, 97, 74, 220, 122, 162, 161,
      59, 248, 96, 145, 155, 93, 187, 116, 109, 254,
      185, 214, 244, 41, 5, 54, 129, 7, 4, 50,
      199, 71, 91, 31, 208, 211, 147, 127, 198, 36,
      174, 205, 111, 72, 157, 8, 141, 159, 51, 236,
      26, 103, 222, 181, 167, 113, 193, 22, 77, 250,
      209, 110, 128, 163, 238, 138
    )

    /**
     * This array holds the raw entries filled by init. decryptedStrings caches the decoded form
     * per slot, and both arrays have 11 slots.
     */
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    /**
     * Reads length-prefixed segments from a data string in two passes, each pass with its own
     * start length and XOR key. Every character is XORed with the key combined with a position
     * mask, and the result is stored in the next slot. After each segment, the following character
     * gives the next segment's length.
     */
    init {
      val strings = arrayOfNulls<String>(11)
      var count = 0
      var data = ""
      var dataLength = "".length
      var segmentLength = '\t'.code
      var position = -1
      var xorKey = 87
      var secondPass = false
      while (true) {
        position++
        val segment = data.substring(position, position + segmentLength).toCharArray()
        var j = 0
        do {
          segment[j] = (segment[j].code xor (xorKey xor SEGMENT_MASKS[j % 7])).toChar()
          j++
        } while (j < segment.size)
        strings[count++] = String(segment).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        if (secondPass) {
          break
        }
        data = ""
        dataLength = "".length
        segmentLength = 2
        position = -1
        xorKey = 22
        secondPass = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(11)
    }

    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // The slot is the low 16 bits of index xor seed xor a fixed constant. Decoding happens on
      // first access only, and later calls return the interned cached string.
      val slot = (index xor seed xor 0xfffff53e.toInt()) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = KEY_SHIFTS[chars[0].code and 0xff]
        val mixed = key xor seed
        // The low byte of key xor seed, minus the shift, gives the key for even positions, wrapped
        // into 0..255. For example, a byte of 10 with a shift of 30 gives -20, which wraps to 236.
        // The second byte gives the key for odd positions the same way.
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
            // After each character, its key becomes the old key rotated right by 3 bits within a
            // byte, XORed with the decoded character.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
