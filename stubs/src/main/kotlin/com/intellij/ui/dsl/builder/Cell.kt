// Stand-in for the host IDE: one component of a UI DSL row, with its layout hints, listeners, validations and bindings.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.ValidationInfo
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.text.JTextComponent

class Cell<out T : JComponent> internal constructor(val component: T, internal val root: DialogPanel) {
  fun gap(gap: RightGap): Cell<T> = apply {
    component.border = javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, gap.size)
  }

  fun align(align: AlignX): Cell<T> = this

  fun applyToComponent(task: T.() -> Unit): Cell<T> = apply { component.task() }

  /** Calls [listener] whenever the component's value changes. */
  fun onChanged(listener: (T) -> Unit): Cell<T> = apply {
    fun watch(c: java.awt.Component) {
      when (c) {
        is JTextComponent -> c.document.addDocumentListener(object : javax.swing.event.DocumentListener {
          override fun insertUpdate(e: javax.swing.event.DocumentEvent) = listener(component)
          override fun removeUpdate(e: javax.swing.event.DocumentEvent) = listener(component)
          override fun changedUpdate(e: javax.swing.event.DocumentEvent) = listener(component)
        })
        is AbstractButton -> c.addItemListener { listener(component) }
        is JComboBox<*> -> c.addItemListener { listener(component) }
        is Container -> c.components.forEach(::watch)
      }
    }
    watch(component)
  }

  fun validationOnApply(validation: (T) -> ValidationInfo?): Cell<T> = apply {
    root.validations.add { validation(component) }
  }
}
