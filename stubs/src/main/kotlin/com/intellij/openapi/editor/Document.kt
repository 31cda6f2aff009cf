// Stand-in for the host IDE: a text document split into lines.
package com.intellij.openapi.editor

interface Document {
  val text: String
  val textLength: Int get() = text.length
  val lineCount: Int

  fun getLineStartOffset(line: Int): Int
  fun getLineEndOffset(line: Int): Int
  fun getLineNumber(offset: Int): Int
}
