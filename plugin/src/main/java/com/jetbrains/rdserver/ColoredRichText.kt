package com.jetbrains.rdserver

import com.intellij.ui.SimpleTextAttributes
import com.jetbrains.ide.model.uiautomation.RichText
import java.awt.Color

/** [text] as rich text, in [foreground] when given, else in the default colour. */
fun toRichText(text: String, foreground: Color?): RichText =
  RichText(text, if (foreground == null) SimpleTextAttributes.REGULAR_ATTRIBUTES else SimpleTextAttributes(SimpleTextAttributes.STYLE_PLAIN, foreground))
