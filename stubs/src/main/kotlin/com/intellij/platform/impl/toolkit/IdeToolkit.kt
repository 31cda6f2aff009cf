// Stand-in for the host IDE: the IDE's toolkit, here its keyboard focus peer: the window a remote client says is focused.
package com.intellij.platform.impl.toolkit

import java.awt.Window

open class IdeToolkit {
  class KeyboardFocusManagerPeer {
    @Volatile
    var currentFocusedWindow: Window? = null
      private set

    fun setCurrentFocusedWindow(window: Window?) {
      currentFocusedWindow = window
    }
  }

  val keyboardFocusManagerPeer: KeyboardFocusManagerPeer = KeyboardFocusManagerPeer()

  companion object {
    private val instance = IdeToolkit()

    @JvmStatic
    fun getInstance(): IdeToolkit = instance
  }
}
