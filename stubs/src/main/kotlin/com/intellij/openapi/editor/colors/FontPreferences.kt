// Stand-in for the host IDE: the editor font of a scheme (the JDK's monospaced font, 13 pt).
package com.intellij.openapi.editor.colors

import java.awt.Font

open class FontPreferences {
  open val fontFamily: String = Font.MONOSPACED
  open val regularSubFamily: String? = null
  open val boldSubFamily: String? = null

  open fun getSize2D(fontFamily: String): Float = 13f
}
