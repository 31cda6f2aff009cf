// Stand-in for the host IDE: theme colours and named borders.
package com.intellij.util.ui

import java.awt.Color
import java.awt.Insets
import javax.swing.border.Border
import javax.swing.border.EmptyBorder
import javax.swing.border.MatteBorder

object JBUI {
  /** The size in screen pixels (no UI scaling here). */
  @JvmStatic
  fun scale(i: Int): Int = i

  @JvmStatic
  fun size(width: Int, height: Int): java.awt.Dimension = java.awt.Dimension(width, height)

  @JvmStatic
  fun insets(topBottom: Int, leftRight: Int): JBInsets = JBInsets(topBottom, leftRight, topBottom, leftRight)

  @JvmStatic
  fun insets(top: Int, left: Int, bottom: Int, right: Int): JBInsets = JBInsets(top, left, bottom, right)

  @JvmStatic
  fun insetsTop(top: Int): JBInsets = JBInsets(top, 0, 0, 0)

  @JvmStatic
  fun insetsBottom(bottom: Int): JBInsets = JBInsets(0, 0, bottom, 0)

  @JvmStatic
  fun emptyInsets(): JBInsets = JBInsets(0, 0, 0, 0)

  object Fonts {
    @JvmStatic
    fun label(): JBFont = JBFont.regular()

    @JvmStatic
    fun smallFont(): JBFont = JBFont.regular().biggerOn(-2.0F)
  }

  object Borders {
    @JvmStatic
    fun empty(): Border = EmptyBorder(0, 0, 0, 0)

    @JvmStatic
    fun customLine(color: Color): Border = MatteBorder(1, 1, 1, 1, color)

    @JvmStatic
    fun empty(offsets: Int): Border = EmptyBorder(offsets, offsets, offsets, offsets)

    @JvmStatic
    fun empty(top: Int, left: Int, bottom: Int, right: Int): Border = EmptyBorder(top, left, bottom, right)

    @JvmStatic
    fun empty(topBottom: Int, leftRight: Int): Border = EmptyBorder(topBottom, leftRight, topBottom, leftRight)

    @JvmStatic
    fun empty(insets: Insets): Border = EmptyBorder(insets)

    @JvmStatic
    fun emptyRight(right: Int): Border = EmptyBorder(0, 0, 0, right)

    @JvmStatic
    fun emptyTop(top: Int): Border = EmptyBorder(top, 0, 0, 0)

    @JvmStatic
    fun compound(outer: Border, inner: Border): Border = javax.swing.border.CompoundBorder(outer, inner)

    @JvmStatic
    fun customLine(color: Color, top: Int, left: Int, bottom: Int, right: Int): Border =
      MatteBorder(top, left, bottom, right, color)
  }

  object CurrentTheme {
    object LicenseDialog {
      @JvmStatic
      fun getSeparatorColor(): Color = Color(0xD3D5DB)
    }

    object Popup {
      object Selection {
        @JvmField val ARC: JBValue = JBValue(8)
        @JvmField val LEFT_RIGHT_INSET: JBValue = JBValue(8)
      }
    }

    object Validator {
      @JvmStatic
      fun warningBackgroundColor(): Color = Color(0xFFF5E1)
    }

    object MainToolbar {
      object Dropdown {
        @JvmStatic
        fun borderInsets(): Insets = Insets(3, 8, 3, 8)
      }

      object Button {
        @JvmStatic
        fun hoverArc(): JBValue = JBValue(10)
      }
    }

    object StatusBar {
      object Widget {
        @JvmStatic
        fun borderName(): String = "StatusBar.Widget.border"

        @JvmStatic
        fun iconBorderName(): String = "StatusBar.Widget.iconBorder"
      }
    }
  }
}
