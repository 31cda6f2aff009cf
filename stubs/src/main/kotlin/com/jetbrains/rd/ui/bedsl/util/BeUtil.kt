// Stand-in for the host IDE (the "Be" UI DSL): scale and position helpers.
package com.jetbrains.rd.ui.bedsl.util

import java.awt.GraphicsEnvironment
import java.awt.Point

object BeUtil {
  private val scale: Double
    get() = if (GraphicsEnvironment.isHeadless()) 1.0
    else GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

  /** A size in device pixels as the client's unscaled pixels. */
  @JvmStatic
  fun descale(value: Int): Int = (value / scale).toInt()
}
