// Stand-in for the host IDE: a toolbar of actions.
package com.intellij.openapi.actionSystem

import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent

interface ActionToolbar {
  val component: JComponent

  fun updateActionsAsync() {}

  companion object {
    @JvmField
    val DEFAULT_MINIMUM_BUTTON_SIZE: Dimension = Dimension(22, 22)

    /** The toolbar that holds [component], if any. */
    @JvmStatic
    fun findToolbarBy(component: Component?): ActionToolbar? =
      generateSequence(component) { it.parent }.firstNotNullOfOrNull { it as? ActionToolbar }
  }
}
