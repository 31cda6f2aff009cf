// Stand-in for the host IDE: focus bookkeeping: the IDE window that had the focus last.
package com.intellij.openapi.wm

import java.awt.KeyboardFocusManager
import java.awt.Window

open class IdeFocusManager {
  open val lastFocusedIdeWindow: Window? get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().activeWindow

  companion object {
    private val instance = IdeFocusManager()

    @JvmStatic
    fun getGlobalInstance(): IdeFocusManager = instance
  }
}
