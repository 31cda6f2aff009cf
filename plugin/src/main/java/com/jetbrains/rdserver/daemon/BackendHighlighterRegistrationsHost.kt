package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterPropertiesModel
import com.jetbrains.rd.ide.model.TextAttributesKeyModel

fun TextAttributesKey.toModel(): TextAttributesKeyModel = TextAttributesKeyModel(externalName)

object BackendHighlighterRegistrationsHost {
  /** The layer highlighters of the backend's own ranges (console hyperlinks and the like) are put on. */
  const val DEFAULT_LAYER: Int = 5000

  /** How a highlighter with [key] is shown on the client when nothing else is said about it. */
  fun createDefaultProperties(key: TextAttributesKey): HighlighterPropertiesModel = HighlighterPropertiesModel(key.toModel(), DEFAULT_LAYER)
}
