// Stand-in for the host IDE: theme colours and named borders.
package com.intellij.util.ui

import java.awt.Color

object JBUI {
  /** The size in screen pixels (no UI scaling here). */
  @JvmStatic
  fun scale(i: Int): Int = i

  object CurrentTheme {
    object Validator {
      @JvmStatic
      fun warningBackgroundColor(): Color = Color(0xFFF5E1)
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
