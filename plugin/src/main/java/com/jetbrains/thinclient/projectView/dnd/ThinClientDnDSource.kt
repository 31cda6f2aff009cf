/*
 * Acts as the drag-and-drop source for the thin-client project view. A drag starts from the
 * selected project view nodes, and their first name and ids are packed into a ProjectViewItems
 * payload. If such a drag ends with no successful drop and the pointer is outside the IDE window,
 * it asks the backend to copy those items to the client file system. The EDT does the Swing
 * location check and the Default dispatcher schedules the backend action. getName labels both
 * project-view payloads and local-file payloads, and the companion supplies the message keys,
 * decoding and caching each one on first request.
 */
package com.jetbrains.thinclient.projectView.dnd

import com.intellij.ide.dnd.DnDAction
import com.intellij.ide.dnd.DnDDragStartBean
import com.intellij.ide.dnd.DnDEvent
import com.intellij.openapi.application.EDT
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.DndFileFromBackendToClientFs
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rdclient.projectView.DnDClientSource
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.projectView.ThinClientProjectViewPane
import com.jetbrains.thinclient.projectView.nodes.ThinClientProjectViewNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.awt.Point
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.UnsupportedFlavorException
import java.awt.dnd.DragSourceDropEvent
import java.io.File
import java.io.IOException
import javax.swing.SwingUtilities

class ThinClientDnDSource(private val pane: ThinClientProjectViewPane) : DnDClientSource(pane) {
  /**
   * Returns true for any selection, even one with no project view nodes, so startDragging may
   * still cancel the drag by returning null.
   */
  override fun canStartDragging(action: DnDAction?, dragOrigin: Point): Boolean {
    val selectedItems = pane.getSelectedUserObjects()
    return selectedItems.any()
  }

  override fun startDragging(action: DnDAction?, dragOrigin: Point): DnDDragStartBean? {
    val selectedItems = pane.getSelectedUserObjects()
    val nodes = selectedItems.filterIsInstance<ThinClientProjectViewNode>()
    // A null bean means no drag starts.
    if (nodes.isEmpty()) return null

    // Only the first node's name labels the drag, however many nodes are selected.
    val name = nodes.first().getName()

    // Nodes without an id are dropped, and if none has an id the drag is cancelled rather than
    // started with an empty list.
    val items = nodes
      .mapNotNull { it.id }
      .takeIf { it.any() }
      ?: return null

    return DnDDragStartBean(ThinClientDndAttachedObject.ProjectViewItems(name, items))
  }

  override fun getName(bean: DnDDragStartBean): String? {
    val data = bean.attachedObject
    // Attached objects of any other type get no name.
    return when (data) {
      is ThinClientDndAttachedObject.LocalFiles -> getCopiedFileName(data)
      is ThinClientDndAttachedObject.ProjectViewItems -> data.name
      else -> null
    }
  }

  override fun dragDropEnd(dragEvent: DnDEvent?, dropEvent: DragSourceDropEvent?) {
    if (dragEvent == null || dropEvent == null) return
    // A successful drop is left to the drop target, so only failed or cancelled drops go on to the
    // copy-to-client path.
    if (dropEvent.dropSuccess) return

    val attached = dragEvent.attachedObject
    if (attached !is ThinClientDndAttachedObject.ProjectViewItems) return
    // The coroutine runs in the binding lifetime's scope so it is cancelled with the binding, and
    // it starts on the EDT because it touches Swing components.
    pane.binding.lifetime.coroutineScope.launch(Dispatchers.EDT) {
      val dropLocation = dropEvent.location ?: return@launch
      val rootPane = SwingUtilities.getRootPane(pane.tree)
                     ?: return@launch
      // The point is converted in place from screen coordinates to root-pane coordinates, which
      // the contains check below requires.
      SwingUtilities.convertPointFromScreen(dropLocation, rootPane)
      // A drop that failed inside the window does nothing; only a release outside the IDE window
      // is treated as dragging files out to the client.
      if (rootPane.contains(dropLocation)) return@launch

      val action = createProjectViewToClientFsDndRequest(attached) ?: return@launch
      // The backend request is scheduled off the EDT.
      withContext(Dispatchers.Default) {
        scheduleRunDndActionOnBackend(action, pane)
      }
    }
  }

  private fun createProjectViewToClientFsDndRequest(source: ThinClientDndAttachedObject.ProjectViewItems): AbstractRdProjectViewDndAction {
    // Always a copy with no ordering, carrying every id gathered by startDragging.
    return DndFileFromBackendToClientFs(source.ids, RdDndActionType.Copy, RdDndOrderType.None)
  }

  private fun getCopiedFileName(data: ThinClientDndAttachedObject.LocalFiles): String {
    val transferable = data.filesTransferable
    // The list is null when there is no transferable, the file-list flavor is unsupported, reading
    // throws, or the data is not a List, and an empty list is treated the same way.
    val files: List<File> =
      if (transferable != null && transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        try {
          transferable.getTransferData(DataFlavor.javaFileListFlavor) as? List<File>
        }
        catch (ex: UnsupportedFlavorException) {
          null
        }
        catch (ex: IOException) {
          null
        }
      }
      else {
        null
      }?.takeIf { it.isNotEmpty() }
      ?: return PlatformFrontendSplitBundle.message(
        decode(287174370 - (-6030 and 0xFFFF), 287174370 - (-13990 and 0xFFFF), 71034176969242L.toInt()))

    // The arguments are the first file's name and the number of other files; for example, three
    // files starting with a.txt give "a.txt" and 2.
    return PlatformFrontendSplitBundle.message(
      decode(287174370 - (-6045 and 0xFFFF), 287174370 - (-15998 and 0xFFFF), 71034176969242L.toInt()),
      files.first().name,
      files.size - 1)

  }

  private companion object {
    // Strings are kept encoded and decoded on first use
    private val encodedStrings: Array<String?>
    /**
     * Parallel to encodedStrings and the same size of ten, each slot is filled the first time
     * decode asks for that index.
     */
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(10)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 4
      var offset = -1
      var key = 21
      var lastPart = false
      // Splits data into chunks and XORs each char with key combined with a mask chosen by its
      // position modulo 7, storing each chunk in the next slot. After the first part ends, a
      // second part runs with its own key and starting chunk length, and the loop stops when that
      // one ends too.
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 59
            1 -> 15
            2 -> 106
            3 -> 21
            4 -> 14
            5 -> 72
            else -> 62
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        strings[count++] = String(chars).intern()
        // Skips past the chunk so offset points at the length char that prefixes the next chunk,
        // or past the end.
        offset += chunkLength
        if (offset < dataLength) {
          // each chunk is prefixed by the length of the next one
          chunkLength = data[offset].code
          continue
        }
        if (lastPart) break
        // the second part uses its own chunk length and key
        data = ""
        dataLength = data.length
        chunkLength = ')'.code
        offset = -1
        key = 116
        lastPart = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(10)
    }

    fun decode(selector: Int, seed: Int, salt: Int): String {
      // Only the low 16 bits of selector, salt and the constant mixed together pick the slot, so
      // callers must pass values that land in 0 to 9.
      val index = (selector xor salt xor 0xffff9c6d.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the first encoded char, looked up in decodeShift, gives a shift that is
        // subtracted from both starting keys.
        val shift = decodeShift(chars[0].code and 0xff)
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - shift
        // Wraps the key into 0 to 255; for example, a low byte of 10 and a shift of 30 give -20,
        // then 236.
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key comes from the second byte of seed xor salt, wrapped the same way.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each char, its key is rotated right by 3
        // within 8 bits and XORed with the decoded char, so each char depends on the earlier chars
        // of the same parity.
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
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * Maps each byte value 0 to 254 to a shift, and any other value, in practice 255, to 110.
     */
    private fun decodeShift(value: Int): Int = when (value) {
      0 -> 59; 1 -> 196; 2 -> 159; 3 -> 109; 4 -> 222; 5 -> 124; 6 -> 77; 7 -> 213; 8 -> 146; 9 -> 117
      10 -> 141; 11 -> 40; 12 -> 147; 13 -> 236; 14 -> 195; 15 -> 193; 16 -> 172; 17 -> 178; 18 -> 127; 19 -> 33
      20 -> 39; 21 -> 27; 22 -> 76; 23 -> 187; 24 -> 199; 25 -> 249; 26 -> 84; 27 -> 171; 28 -> 204; 29 -> 243
      30 -> 203; 31 -> 98; 32 -> 16; 33 -> 207; 34 -> 103; 35 -> 96; 36 -> 183; 37 -> 37; 38 -> 153; 39 -> 156
      40 -> 244; 41 -> 155; 42 -> 55; 43 -> 81; 44 -> 205; 45 -> 0; 46 -> 132; 47 -> 253; 48 -> 7; 49 -> 180
      50 -> 119; 51 -> 69; 52 -> 22; 53 -> 128; 54 -> 208; 55 -> 10; 56 -> 111; 57 -> 220; 58 -> 64; 59 -> 1
      60 -> 231; 61 -> 217; 62 -> 102; 63 -> 56; 64 -> 87; 65 -> 229; 66 -> 142; 67 -> 120; 68 -> 82; 69 -> 60
      70 -> 206; 71 -> 192; 72 -> 228; 73 -> 89; 74 -> 145; 75 -> 68; 76 -> 152; 77 -> 6; 78 -> 209; 79 -> 105
      80 -> 44; 81 -> 164; 82 -> 104; 83 -> 248; 84 -> 72; 85 -> 74; 86 -> 219; 87 -> 168; 88 -> 15; 89 -> 61
      90 -> 28; 91 -> 118; 92 -> 170; 93 -> 225; 94 -> 123; 95 -> 150; 96 -> 134; 97 -> 157; 98 -> 94; 99 -> 163
      100 -> 154; 101 -> 166; 102 -> 226; 103 -> 2; 104 -> 80; 105 -> 30; 106 -> 194; 107 -> 38; 108 -> 242; 109 -> 5
      110 -> 45; 111 -> 239; 112 -> 32; 113 -> 93; 114 -> 182; 115 -> 184; 116 -> 250; 117 -> 140; 118 -> 214; 119 -> 67
      120 -> 50; 121 -> 137; 122 -> 108; 123 -> 185; 124 -> 149; 125 -> 161; 126 -> 106; 127 -> 133; 128 -> 100; 129 -> 17
      130 -> 151; 131 -> 18; 132 -> 224; 133 -> 191; 134 -> 54; 135 -> 251; 136 -> 62; 137 -> 245; 138 -> 113; 139 -> 52
      140 -> 78; 141 -> 122; 142 -> 223; 143 -> 198; 144 -> 200; 145 -> 34; 146 -> 58; 147 -> 70; 148 -> 254; 149 -> 169
      150 -> 112; 151 -> 71; 152 -> 73; 153 -> 42; 154 -> 252; 155 -> 86; 156 -> 158; 157 -> 246; 158 -> 186; 159 -> 167
      160 -> 115; 161 -> 162; 162 -> 90; 163 -> 11; 164 -> 23; 165 -> 8; 166 -> 116; 167 -> 53; 168 -> 218; 169 -> 14
      170 -> 125; 171 -> 79; 172 -> 63; 173 -> 13; 174 -> 31; 175 -> 12; 176 -> 197; 177 -> 174; 178 -> 88; 179 -> 136
      180 -> 135; 181 -> 95; 182 -> 237; 183 -> 144; 184 -> 51; 185 -> 47; 186 -> 216; 187 -> 201; 188 -> 19; 189 -> 234
      190 -> 83; 191 -> 65; 192 -> 3; 193 -> 130; 194 -> 24; 195 -> 181; 196 -> 139; 197 -> 176; 198 -> 129; 199 -> 97
      200 -> 233; 201 -> 36; 202 -> 75; 203 -> 210; 204 -> 177; 205 -> 179; 206 -> 190; 207 -> 29; 208 -> 46; 209 -> 148
      210 -> 131; 211 -> 57; 212 -> 21; 213 -> 175; 214 -> 230; 215 -> 91; 216 -> 215; 217 -> 232; 218 -> 165; 219 -> 20
      220 -> 35; 221 -> 101; 222 -> 41; 223 -> 247; 224 -> 160; 225 -> 25; 226 -> 227; 227 -> 240; 228 -> 85; 229 -> 43
      230 -> 99; 231 -> 189; 232 -> 212; 233 -> 238; 234 -> 26; 235 -> 107; 236 -> 138; 237 -> 211; 238 -> 221; 239 -> 48
      240 -> 49; 241 -> 241; 242 -> 66; 243 -> 235; 244 -> 143; 245 -> 173; 246 -> 126; 247 -> 202; 248 -> 114; 249 -> 188
      250 -> 92; 251 -> 4; 252 -> 255; 253 -> 121; 254 -> 9
      else -> 110
    }
  }
}
