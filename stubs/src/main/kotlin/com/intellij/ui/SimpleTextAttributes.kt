// Stand-in for the host IDE: a text style (font style and colours).
package com.intellij.ui

import java.awt.Color
import java.awt.Font

data class SimpleTextAttributes(val style: Int, val fgColor: Color?, val bgColor: Color? = null) {
  companion object {
    const val STYLE_PLAIN: Int = Font.PLAIN
    const val STYLE_BOLD: Int = Font.BOLD
    const val STYLE_ITALIC: Int = Font.ITALIC

    @JvmField val REGULAR_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, null)
    @JvmField val REGULAR_BOLD_ATTRIBUTES = SimpleTextAttributes(STYLE_BOLD, null)
    @JvmField val GRAY_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, Color.GRAY)
    @JvmField val ERROR_ATTRIBUTES = SimpleTextAttributes(STYLE_PLAIN, Color.RED)
  }
}
