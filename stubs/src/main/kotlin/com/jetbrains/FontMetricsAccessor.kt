// Stand-in for the runtime's extension API: font metrics for a render context and code-point advances, from plain AWT.
package com.jetbrains

import java.awt.Font
import java.awt.font.FontRenderContext

class FontMetricsAccessor {
  class Metrics(val font: Font, val context: FontRenderContext)

  fun getMetrics(font: Font, context: FontRenderContext): Metrics = Metrics(font, context)

  fun codePointWidth(metrics: Metrics, codePoint: Int): Float =
    metrics.font.createGlyphVector(metrics.context, String(Character.toChars(codePoint))).getGlyphMetrics(0).advance
}
