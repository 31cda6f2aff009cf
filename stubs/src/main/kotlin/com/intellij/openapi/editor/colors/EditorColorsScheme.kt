// Stand-in for the host IDE: a colour scheme: the attributes of each key.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes

interface EditorColorsScheme {
  fun getAttributes(key: TextAttributesKey): TextAttributes?

  val fontPreferences: FontPreferences get() = FontPreferences()
}
