// Stand-in for the host IDE: builds HTML text.
package com.intellij.openapi.util.text

class HtmlBuilder {
  private val text = StringBuilder()

  /** Appends [value] escaped. */
  fun append(value: String): HtmlBuilder = apply { text.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")) }

  fun appendRaw(html: String): HtmlBuilder = apply { text.append(html) }

  fun append(chunk: HtmlChunk): HtmlBuilder = appendRaw(chunk.toString())

  fun br(): HtmlBuilder = appendRaw(HtmlChunk.br().wrap(""))

  fun wrapWith(chunk: HtmlChunk): HtmlBuilder = HtmlBuilder().appendRaw(chunk.wrap(text.toString()))

  override fun toString(): String = text.toString()
}
