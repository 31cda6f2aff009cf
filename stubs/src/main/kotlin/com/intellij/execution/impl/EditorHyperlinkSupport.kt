// Stand-in for the host IDE: console hyperlink helpers.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Document

object EditorHyperlinkSupport {
  /** The text of line [lineIndex], with its line break when [includeEol] and it has one. */
  @JvmStatic
  fun getLineText(document: Document, lineIndex: Int, includeEol: Boolean): String {
    val end = document.getLineEndOffset(lineIndex)
    val withEol = if (includeEol && end < document.textLength) end + 1 else end
    return document.text.substring(document.getLineStartOffset(lineIndex), withEol)
  }
}
