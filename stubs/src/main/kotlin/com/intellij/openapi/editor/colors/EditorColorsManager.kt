// Stand-in for the host IDE: the colour schemes; the global one holds attributes set on it.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.util.concurrent.ConcurrentHashMap

open class EditorColorsManager {
  class Scheme : EditorColorsScheme {
    private val attributes = ConcurrentHashMap<TextAttributesKey, TextAttributes>()

    override fun getAttributes(key: TextAttributesKey): TextAttributes? = attributes[key]

    fun setAttributes(key: TextAttributesKey, value: TextAttributes) {
      attributes[key] = value
    }
  }

  open val globalScheme: EditorColorsScheme = Scheme()

  companion object {
    private val instance = EditorColorsManager()

    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<EditorColorsListener> =
      com.intellij.util.messages.Topic("EditorColorsListener", EditorColorsListener::class.java)

    @JvmStatic
    fun getInstance(): EditorColorsManager = instance
  }
}
