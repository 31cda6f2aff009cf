// Stand-in for the runtime's extension API: the font-metrics accessor (measured with plain AWT here).
package com.jetbrains

object JBR {
  @JvmStatic
  fun getFontMetricsAccessor(): FontMetricsAccessor = FontMetricsAccessor()
}
