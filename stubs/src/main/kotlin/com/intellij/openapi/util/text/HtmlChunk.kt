// Stand-in for the host IDE: a piece of HTML.
package com.intellij.openapi.util.text

open class HtmlChunk internal constructor(private val open: String, private val close: String) {
  fun wrap(body: String): String = open + body + close

  fun wrapWith(outer: HtmlChunk): HtmlChunk = HtmlChunk(outer.wrap(toString()), "")

  /** This element with [html] added inside it. */
  fun addRaw(html: String): HtmlChunk = HtmlChunk(open + html, close)

  override fun toString(): String = open + close

  companion object {
    @JvmStatic fun html(): HtmlChunk = HtmlChunk("<html>", "</html>")
    @JvmStatic fun body(): HtmlChunk = HtmlChunk("<body>", "</body>")
    @JvmStatic fun tag(name: String): HtmlChunk = HtmlChunk("<$name>", "</$name>")
    @JvmStatic fun br(): HtmlChunk = HtmlChunk("<br/>", "")
    @JvmStatic fun raw(html: String): HtmlChunk = HtmlChunk(html, "")
    @JvmStatic fun div(style: String): HtmlChunk = HtmlChunk("<div style=\"$style\">", "</div>")
  }
}
