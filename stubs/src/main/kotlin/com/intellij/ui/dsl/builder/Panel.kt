// Stand-in for the host IDE: the UI DSL's panel: a column of rows, built as real Swing panels. Bindings and
// on-apply validations go to the DialogPanel at the root.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.JPanel

fun panel(init: Panel.() -> Unit): DialogPanel {
  val root = DialogPanel(java.awt.BorderLayout())
  val column = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
  Panel(root, column).init()
  root.add(column, java.awt.BorderLayout.NORTH)
  return root
}

open class Panel internal constructor(internal val root: DialogPanel, internal val column: JPanel) {
  internal var spacing: SpacingConfiguration = IntelliJSpacingConfiguration()

  fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this, label).also {
    it.init()
    column.add(it.component)
  }

  fun panel(init: Panel.() -> Unit): Panel {
    val nested = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS); alignmentX = Component.LEFT_ALIGNMENT }
    column.add(nested)
    return Panel(root, nested).also { it.spacing = spacing; it.init() }
  }

  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit): ButtonsGroup {
    val group = ButtonsGroup(root)
    val nested = panel(init)
    if (!title.isNullOrEmpty()) nested.column.border = BorderFactory.createTitledBorder(title)
    group.collect(nested.column)
    return group
  }

  fun customizeSpacingConfiguration(configuration: SpacingConfiguration, init: Panel.() -> Unit) {
    val previous = spacing
    spacing = configuration
    init()
    spacing = previous
  }
}
