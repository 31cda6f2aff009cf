// Stand-in for the host IDE: the text antialiasing chosen for the UI or the editor (greyscale for both here).
package com.intellij.ide.ui

import java.awt.RenderingHints

object AntialiasingType {
  @JvmStatic
  fun getKeyForCurrentScope(inEditor: Boolean): Any? = RenderingHints.VALUE_TEXT_ANTIALIAS_ON
}
