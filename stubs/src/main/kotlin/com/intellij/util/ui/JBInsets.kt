// Stand-in for the host IDE: insets given in unscaled pixels.
package com.intellij.util.ui

import java.awt.Insets
import java.util.function.Supplier

open class JBInsets(top: Int, left: Int, bottom: Int, right: Int) : Insets(top, left, bottom, right) {
  companion object {
    @JvmStatic
    fun emptyInsets(): JBInsets = JBInsets(0, 0, 0, 0)

    /** The insets `update` gives now (`default` when it gives none); they are not updated later. */
    @JvmStatic
    fun create(update: Supplier<Insets>, default: Insets): JBInsets {
      val insets = update.get() ?: default
      return JBInsets(insets.top, insets.left, insets.bottom, insets.right)
    }
  }
}
