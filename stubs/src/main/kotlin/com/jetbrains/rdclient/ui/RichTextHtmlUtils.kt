// Stand-in for the host IDE (thin client): the HTML of rich text with its attributed parts (kept as given here).
package com.jetbrains.rdclient.ui

object RichTextHtmlUtils {
  fun highlightAttributedParts(html: String): String? = html
}
