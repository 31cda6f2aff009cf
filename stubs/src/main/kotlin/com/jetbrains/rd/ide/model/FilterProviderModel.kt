// Stand-in for the host rd protocol model (generated in the host, one file for the model and its types):
// console filtering a client asks its backend for. Plain data.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Signal

enum class FilterKind { Console, StackTrace, All }

data class TextAttributesKeyModel(val externalName: String)

data class HighlighterPropertiesModel(val attributesKey: TextAttributesKeyModel, val layer: Int)

/** A range of the filtered text: highlighted, or a hyperlink. */
abstract class FilterHighlighterModelBase(val id: Long, val properties: HighlighterPropertiesModel, val start: Int, val end: Int)

data class FilterHighlighterModel(val key: TextAttributesKeyModel, val modelId: Long, val highlighterProperties: HighlighterPropertiesModel,
                                  val startOffset: Int, val endOffset: Int) :
  FilterHighlighterModelBase(modelId, highlighterProperties, startOffset, endOffset)

data class FilterHyperlinkModel(val includeInOccurrenceNavigation: Boolean, val key: TextAttributesKeyModel, val modelId: Long,
                                val highlighterProperties: HighlighterPropertiesModel, val startOffset: Int, val endOffset: Int) :
  FilterHighlighterModelBase(modelId, highlighterProperties, startOffset, endOffset)

data class FilterContext(val text: String, val filterKind: FilterKind)

data class FilterNavigateRequest(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

class FilterProviderModel {
  val applyFilter: RdCall<FilterContext, List<FilterHighlighterModelBase>> = RdCall()
  val navigate: Signal<FilterNavigateRequest> = Signal()
}

val IProtocol.filterProviderModel: FilterProviderModel get() = getOrCreateExtension(FilterProviderModel::class) { FilterProviderModel() }
