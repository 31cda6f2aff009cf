// Stand-in for the host IDE: a filter that also runs a heavy pass over a whole document.
package com.intellij.execution.filters

import com.intellij.openapi.editor.Document
import java.util.function.Consumer

interface FilterMixin {
  class AdditionalHighlight(val resultItems: List<Filter.ResultItem>)

  fun shouldRunHeavy(): Boolean

  fun applyHeavyFilter(copiedFragment: Document, startOffset: Int, startLineNumber: Int, consumer: Consumer<in AdditionalHighlight>)
}
