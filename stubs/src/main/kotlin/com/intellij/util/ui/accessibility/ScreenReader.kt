// Stand-in for the host IDE: whether a screen reader is in use (not in the stand-in host).
package com.intellij.util.ui.accessibility

object ScreenReader {
  @JvmStatic
  fun isActive(): Boolean = false
}
