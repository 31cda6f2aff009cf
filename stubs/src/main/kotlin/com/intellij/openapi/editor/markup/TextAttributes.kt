// Stand-in for the host IDE: text attributes of a highlighted range.
package com.intellij.openapi.editor.markup

import java.awt.Color

data class TextAttributes(var foregroundColor: Color? = null, var backgroundColor: Color? = null, var fontType: Int = 0)
