// Stand-in for the host IDE: an in-memory document.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document

open class DocumentImpl(text: CharSequence, private val acceptSlashR: Boolean = false) : Document {
  final override var text: String = text.toString()
    private set
  var isWritable: Boolean = true
    private set

  private val lineStarts: IntArray
    get() = (listOf(0) + this.text.indices.filter { this.text[it] == '\n' }.map { it + 1 }).toIntArray()

  override val lineCount: Int get() = if (text.isEmpty()) 1 else lineStarts.size

  override fun getLineStartOffset(line: Int): Int = lineStarts[line]

  override fun getLineEndOffset(line: Int): Int = lineStarts.getOrNull(line + 1)?.minus(1) ?: text.length

  override fun getLineNumber(offset: Int): Int = lineStarts.indexOfLast { it <= offset }

  fun setReadOnly(readOnly: Boolean) {
    isWritable = !readOnly
  }

  fun setText(value: CharSequence) {
    check(isWritable) { "The document is read-only" }
    text = value.toString()
  }
}
