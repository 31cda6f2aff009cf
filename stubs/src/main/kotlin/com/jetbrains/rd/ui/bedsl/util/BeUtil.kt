// Stand-in for the host IDE (the "Be" UI DSL): scale and position helpers.
package com.jetbrains.rd.ui.bedsl.util

import com.intellij.openapi.ui.popup.Balloon
import com.jetbrains.rd.ide.model.BePopupPosition
import java.awt.GraphicsEnvironment
import java.awt.Point

object BeUtil {
  private val scale: Double
    get() = if (GraphicsEnvironment.isHeadless()) 1.0
    else GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX

  /** A size in device pixels as the client's unscaled pixels. */
  @JvmStatic
  fun descale(value: Int): Int = (value / scale).toInt()

  @JvmStatic
  fun toBePosition(position: Balloon.Position?): BePopupPosition? = when (position) {
    Balloon.Position.below -> BePopupPosition.Below
    Balloon.Position.above -> BePopupPosition.Above
    Balloon.Position.atLeft -> BePopupPosition.Left
    Balloon.Position.atRight -> BePopupPosition.Right
    null -> null
  }
}
