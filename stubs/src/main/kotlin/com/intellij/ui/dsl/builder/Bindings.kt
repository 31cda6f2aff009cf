// Stand-in for the host IDE: the UI DSL's bindings of components to properties (read on reset, written on apply).
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import javax.swing.JComboBox
import javax.swing.JToggleButton
import kotlin.reflect.KMutableProperty0

fun <T : TextFieldWithBrowseButton> Cell<T>.bindText(property: KMutableProperty0<String>): Cell<T> = apply {
  val reset = { component.text = property.get() }
  reset()
  root.resetCallbacks.add(reset)
  root.applyCallbacks.add { property.set(component.text) }
}

fun <T, C : JComboBox<T>> Cell<C>.bindItem(property: MutableProperty<T?>): Cell<C> = apply {
  val reset = { component.selectedItem = property.get() }
  reset()
  root.resetCallbacks.add(reset)
  @Suppress("UNCHECKED_CAST")
  root.applyCallbacks.add { property.set(component.selectedItem as T?) }
}

fun <T : JToggleButton> Cell<T>.selected(value: Boolean): Cell<T> = apply { component.isSelected = value }

fun <T> ButtonsGroup.bind(property: KMutableProperty0<T>): ButtonsGroup = bindTo(property)
