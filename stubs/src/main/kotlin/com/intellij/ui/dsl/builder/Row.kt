// Stand-in for the host IDE: one row of the UI DSL: an optional label, then its cells from left to right.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.components.ActionLink
import java.awt.Component
import java.awt.FlowLayout
import java.awt.event.ActionEvent
import javax.swing.BorderFactory
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JRadioButton
import javax.swing.UIManager

class Row internal constructor(private val parent: Panel, label: String?) {
  val component: JPanel = JPanel(FlowLayout(FlowLayout.LEFT, 0, parent.spacing.verticalComponentGap)).apply {
    alignmentX = Component.LEFT_ALIGNMENT
  }

  init {
    if (label != null) cell(JLabel(label))
  }

  private fun <T : JComponent> cell(component: T): Cell<T> {
    this.component.add(component)
    return Cell(component, parent.root)
  }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  fun comment(text: String): Cell<JLabel> =
    cell(JLabel(text).apply { foreground = UIManager.getColor("Label.disabledForeground") ?: foreground })

  fun icon(icon: Icon): Cell<JLabel> = cell(JLabel(icon))

  fun radioButton(text: String, value: Any? = null): Cell<JRadioButton> =
    cell(JRadioButton(text).apply { putClientProperty(ButtonsGroup.VALUE_KEY, value) })

  fun textFieldWithBrowseButton(browseDialogTitle: String? = null): Cell<TextFieldWithBrowseButton> =
    cell(TextFieldWithBrowseButton(browseDialogTitle))

  fun <T> comboBox(items: Collection<T>): Cell<ComboBox<T>> {
    @Suppress("UNCHECKED_CAST")
    val array = (items as Collection<Any?>).toTypedArray() as Array<T>
    return cell(ComboBox(array))
  }

  fun link(text: String, action: (ActionEvent) -> Unit): Cell<ActionLink> = cell(ActionLink(text) { action(it) })

  fun topGap(gap: TopGap): Row = apply {
    component.border = BorderFactory.createEmptyBorder(gap.size, 0, 0, 0)
  }
}
