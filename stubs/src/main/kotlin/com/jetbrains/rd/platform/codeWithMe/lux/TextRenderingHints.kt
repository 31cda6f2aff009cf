// Stand-in for the host IDE: AWT text rendering hints to and from their protocol form.
package com.jetbrains.rd.platform.codeWithMe.lux

import com.jetbrains.codeWithMe.model.LxTextAntialiasing
import java.awt.RenderingHints

private val antialiasingHints = mapOf(
  RenderingHints.VALUE_TEXT_ANTIALIAS_OFF to LxTextAntialiasing.Off,
  RenderingHints.VALUE_TEXT_ANTIALIAS_ON to LxTextAntialiasing.On,
  RenderingHints.VALUE_TEXT_ANTIALIAS_GASP to LxTextAntialiasing.Gasp,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB to LxTextAntialiasing.LcdHrgb,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR to LxTextAntialiasing.LcdHbgr,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VRGB to LxTextAntialiasing.LcdVrgb,
  RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_VBGR to LxTextAntialiasing.LcdVbgr,
  RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT to LxTextAntialiasing.Default,
)

fun textAntiAliasingHintToLx(hint: Any?): LxTextAntialiasing = antialiasingHints[hint] ?: LxTextAntialiasing.Default

fun LxTextAntialiasing.toAwtHint(): Any = antialiasingHints.entries.first { it.value == this }.key

fun fractionalMetricsEnabled(hint: Any?): Boolean = hint == RenderingHints.VALUE_FRACTIONALMETRICS_ON

fun Boolean.fractionalMetricsAwtHint(): Any =
  if (this) RenderingHints.VALUE_FRACTIONALMETRICS_ON else RenderingHints.VALUE_FRACTIONALMETRICS_OFF
