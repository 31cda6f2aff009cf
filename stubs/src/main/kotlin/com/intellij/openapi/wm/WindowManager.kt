// Stand-in for the host IDE: the window manager: the window that had the focus last.
package com.intellij.openapi.wm

import java.awt.Window

open class WindowManager {
  open val mostRecentFocusedWindow: Window? get() = IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow

  companion object {
    private val instance = WindowManager()

    @JvmStatic
    fun getInstance(): WindowManager = instance
  }
}
