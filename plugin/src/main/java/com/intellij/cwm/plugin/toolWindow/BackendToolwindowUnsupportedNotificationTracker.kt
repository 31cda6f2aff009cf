/*
 * Shows a warning banner in the header of each tool window whose backend mode is unsupported, but
 * only while the project has followers. It removes the banners when the last follower leaves. The
 * init block wires three sources of change: tool windows being shown, changes to the follower
 * list, and the session being turned off. All three funnel into addNotification and
 * removeNotification, which act on the window's InternalDecoratorImpl header. KEY is stored on a
 * decorator once the user closes its banner, and it is cleared when the session ends. The
 * companion builds and caches the message keys that the banner reads.
 */
package com.intellij.cwm.plugin.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.CodeWithMeBackendBundle
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.openapi.wm.ex.ToolWindowEx
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import com.intellij.toolWindow.InternalDecoratorImpl
import com.intellij.ui.ClientProperty
import com.intellij.ui.EditorNotificationPanel
import com.intellij.util.ui.JBUI
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rd.util.reactive.whenFalse
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider

internal class BackendToolwindowUnsupportedNotificationTracker(val project: Project) {
  companion object {
    /**
     * Cycled by character position (j % 7) and combined with each source's own key to unmask
     * characters in unpackStrings.
     */
    private val CHUNK_KEYS = intArrayOf(105, 97, 65, 67, 120, 60, 64)

    /**
     * Indexed by the low 8 bits of an entry's first character; the value found there is subtracted
     * from both starting keys in decryptString, and its 256 entries cover every such index.
     */
    private val BYTE_TABLE = intArrayOf(
      239, 35, 223, 1, 127, 51, 205, 145, 72, 250, 40, 233, 69, 190, 115, 196,
      140, 132, 45, 238, 155, 119, 201, 49, 244, 120, 174, 168, 202, 126, 105, 101,
      164, 124, 10, 171, 170, 78, 9, 108, 191, 67, 98, 183, 209, 63, 13, 125,
      179, 128, 229, 210, 184, 73, 173, 197, 91, 109, 234, 58, 53, 227, 251, 23,
      81, 143, 158, 95, 92, 146, 134, 199, 228, 56, 71, 39, 110, 22, 93, 169,
      123, 29, 131, 194, 113, 133, 217, 204, 41, 182, 178, 83, 103, 161, 94, 144,
      4, 111, 20, 31, 213, 159, 220, 27, 96, 3, 162, 118, 166, 156, 232, 130,
      117, 236, 153, 211, 70, 231, 14, 62, 68, 249, 181, 136, 255, 18, 224, 15,
      57, 175, 141, 116, 17, 149, 44, 177, 225, 147, 74, 200, 112, 150, 185, 230,
      151, 253, 165, 243, 77, 122, 218, 241, 247, 192, 221, 7, 85, 55, 79, 28,
      36, 43, 172, 19, 2, 142, 88, 176, 215, 65, 216, 46, 154, 138, 48, 33,
      129, 64, 193, 157, 198, 61, 212, 16, 245, 6, 254, 148, 180, 24, 0, 32,
      189, 195, 252, 5, 246, 90, 87, 82, 208, 8, 137, 242, 167, 86, 100, 21,
      237, 163, 152, 214, 160, 89, 54, 11, 222, 30, 99, 80, 84, 206, 47, 26,
      52, 226, 38, 248, 188, 187, 37, 207, 114, 203, 186, 135, 121, 219, 59, 107,
      240, 66, 139, 42, 75, 50, 235, 25, 76, 104, 106, 97, 12, 102, 60, 34
    )

    /**
     * Companion initializers run in order, so this must stay above KEY, whose initializer already
     * reads it through decryptString.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()

    /**
     * Lazy cache parallel to encryptedStrings; a null slot means that entry has not been decoded
     * yet.
     */
    private val decryptedStrings = arrayOfNulls<String>(8)

    /**
     * Set to true on a decorator whose banner the user closed, which makes addNotification skip
     * that window until the sessionEnabled handler removes it.
     */
    val KEY: Key<Boolean> = Key.create(decryptString(-1169668680 + 32549, -1169668680 + 26297, 80825819919097L.toInt()))

    // Splits the packed literals into length-prefixed chunks and unmasks each chunk.
    private fun unpackStrings(): Array<String?> {
      // Holds every chunk from every source, so all sources together must yield at most 8 chunks.
      val strings = arrayOfNulls<String>(8)
      var count = 0
      // Each triple is a packed source, the length of its first chunk, and a per-source mask key;
      // each later chunk's length is the character just before it.
      for ((packed, firstLength, xorKey) in listOf(Triple("", 7, 76), Triple("", 30, 63))) {
        var length = firstLength
        var position = 0
        while (true) {
          val chars = packed.substring(position, position + length).toCharArray()
          var j = 0
          do {
            // XOR is its own inverse, so the same mask both hides and restores a character; for
            // example, mask 37 turns code 65 into 100 and back again.
            chars[j] = (chars[j].code xor (xorKey xor CHUNK_KEYS[j % 7])).toChar()
            j++
          } while (j < chars.size)
          strings[count++] = String(chars).intern()
          position += length
          if (position >= packed.length) break
          // The length character is skipped with position++ so that it never becomes part of a
          // chunk.
          length = packed[position].code
          position++
        }
      }
      return strings
    }

    // Decodes one entry of the string table and caches the result.
    private fun decryptString(indexKey: Int, charKey: Int, salt: Int): String {
      // The three arguments and the constant are mixed and then cut to 16 bits, and the result
      // must land in 0..7 or the array access throws.
      val index = (indexKey xor salt xor 0x3622) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        val shift = BYTE_TABLE[chars[0].code and 0xff]
        val mixed = charKey xor salt
        var evenKey = (mixed and 0xff) - shift
        // Wraps the key into 0..255; for example, a low byte of 10 minus a shift of 30 gives -20,
        // which becomes 236.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Rotates the 8-bit key right by 3 and then mixes in the character just decoded, so
            // each key depends on all earlier output; for example, 129 rotates to 48.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }

  init {
    val connection = project.messageBus.connect()
    val projectSession =
      ClientSessionsManager.getProjectSession(project, ClientId.localId)!!
    @Suppress("DEPRECATION")
    connection.subscribe(
      ToolWindowManagerListener.TOPIC,
      object : ToolWindowManagerListener {
        // Covers only windows shown once a follower exists; the follower handler below covers
        // windows that already exist at that moment.
        override fun toolWindowShown(toolWindow: ToolWindow) {
          // The listener below will add all the notifications when a follower appears.
          if (!hasFollowers()) return

          val backendToolWindowMode = BackendToolWindowModeProvider.getBackendToolWindowMode(toolWindow.id, projectSession)
          if (backendToolWindowMode.isUnsupported) {
            addNotification(toolWindow)
          }
        }
      }
    )


    // Records whether banners are currently applied, so follower changes that keep the list
    // non-empty, or keep it empty, do not rescan every window.
    var isShown = false
    UserManager.getInstance(project).followers.advise(project.lifetime) {
      if (hasFollowers()) {
        if (isShown) return@advise
        isShown = true
        val toolWindowManager = ToolWindowManager.getInstance(project)
        for (id in toolWindowManager.toolWindowIds) {
          val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
          val backendToolWindowMode = BackendToolWindowModeProvider.getBackendToolWindowMode(id, projectSession)
          if (backendToolWindowMode.isUnsupported) {
            addNotification(toolWindow)
          }
        }
      }
      else {
        if (!isShown) return@advise
        isShown = false
        val toolWindowManager = ToolWindowManager.getInstance(project)
        for (id in toolWindowManager.toolWindowIds) {
          val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
          // removeNotification clears only this class's panel, so header components from elsewhere
          // stay in place.
          removeNotification(toolWindow)
        }
      }
    }
    // When the session turns off, the user-closed marker is dropped from every created window, so
    // banners can appear again in a later session.
    UserManager.getInstance(project).sessionEnabled.whenFalse(project.lifetime) {
      val toolWindowManager = ToolWindowManager.getInstance(project)
      for (id in toolWindowManager.toolWindowIds) {
        val toolWindow = toolWindowManager.getToolWindow(id) ?: continue
        if (toolWindow.contentManagerIfCreated == null) continue
        val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: continue
        ClientProperty.remove(decorator, KEY)
      }
    }
  }

  private fun hasFollowers(): Boolean {
    return UserManager.getInstance(project).followers.isNotEmpty()
  }

  private fun addNotification(toolWindow: ToolWindow) {
    if (toolWindow.contentManagerIfCreated == null) return
    val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return
    // The user closed this window's banner earlier in the session.
    if (ClientProperty.get(decorator, KEY) == true) return
    // Only an empty header is filled, so another header is never replaced and repeated calls add
    // nothing.
    if (decorator.headerComponent == null) {
      val myNotification = MyNotification()
      myNotification.setText(CodeWithMeBackendBundle.message(decryptString(-602266650 + 62397, -602135580 - 47499, 6364539330947L.toInt())))
      myNotification.toolTipText = CodeWithMeBackendBundle.message(decryptString(-602266650 + 62396, 602135580 + 49390, 6364539330947L.toInt()))
      myNotification.setCloseAction {
        val headerComponent = decorator.headerComponent
        // Acts only if the header is still this panel, so a header swapped in since then is left
        // alone.
        if (headerComponent is MyNotification) {
          ClientProperty.put(decorator, KEY, true)
          decorator.headerComponent = null
        }
      }
      decorator.headerComponent = myNotification
    }
  }

  private fun removeNotification(toolWindow: ToolWindow) {
    if (toolWindow.contentManagerIfCreated == null) return
    val decorator = (toolWindow as? ToolWindowEx)?.decorator as? InternalDecoratorImpl ?: return
    // Leaves any header that is not a MyNotification in place.
    if (decorator.headerComponent !is MyNotification) return
    decorator.headerComponent = null
  }

  /**
   * Its own type is how the header checks above recognize a banner added here.
   */
  private class MyNotification : EditorNotificationPanel(JBUI.CurrentTheme.Validator.warningBackgroundColor())
}
