// Stand-in for the host IDE: a console filter: finds highlighted ranges and hyperlinks in a line of output.
package com.intellij.execution.filters

import com.intellij.openapi.editor.markup.TextAttributes

fun interface Filter {
  open class ResultItem(
    val highlightStartOffset: Int,
    val highlightEndOffset: Int,
    val hyperlinkInfo: HyperlinkInfo?,
    val highlightAttributes: TextAttributes? = null,
    val followedHyperlinkAttributes: TextAttributes? = null,
  )

  open class Result(val resultItems: List<ResultItem>) {
    constructor(highlightStartOffset: Int, highlightEndOffset: Int, hyperlinkInfo: HyperlinkInfo?) :
      this(listOf(ResultItem(highlightStartOffset, highlightEndOffset, hyperlinkInfo)))
  }

  /** [entireLength] is the offset in the whole text just after [line]. */
  fun applyFilter(line: String, entireLength: Int): Result?
}
