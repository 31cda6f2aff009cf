// Stand-in for the host IDE: a group of radio buttons bound to one property: the selected button's value.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.Container
import javax.swing.ButtonGroup
import javax.swing.JRadioButton
import kotlin.reflect.KMutableProperty0

class ButtonsGroup internal constructor(private val root: DialogPanel) {
  private val group = ButtonGroup()
  private val buttons = ArrayList<JRadioButton>()

  internal fun collect(container: Container) {
    for (c in container.components) {
      if (c is JRadioButton) {
        buttons.add(c)
        group.add(c)
      }
      else if (c is Container) collect(c)
    }
  }

  internal fun <T> bindTo(property: KMutableProperty0<T>): ButtonsGroup = apply {
    val reset = { buttons.firstOrNull { it.getClientProperty(VALUE_KEY) == property.get() }?.isSelected = true }
    reset()
    root.resetCallbacks.add(reset)
    root.applyCallbacks.add {
      @Suppress("UNCHECKED_CAST")
      buttons.firstOrNull { it.isSelected }?.let { property.set(it.getClientProperty(VALUE_KEY) as T) }
    }
  }

  companion object {
    internal const val VALUE_KEY = "ButtonsGroup.value"
  }
}
