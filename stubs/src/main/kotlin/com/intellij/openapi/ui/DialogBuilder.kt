// Stand-in for the host IDE: builds a modal Swing dialog from a centre panel, a title and OK/Cancel actions.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.FlowLayout
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel

open class DialogBuilder {
  class DialogAction(var text: String, val exitCode: Int) {
    fun setText(text: String): DialogAction = apply { this.text = text }
  }

  private var centerPanel: JComponent? = null
  private var title: String = ""
  private val actions = ArrayList<DialogAction>()

  fun setCenterPanel(panel: JComponent) {
    centerPanel = panel
  }

  fun setTitle(title: String) {
    this.title = title
  }

  fun addOkAction(): DialogAction = DialogAction("OK", DialogWrapper.OK_EXIT_CODE).also { actions.add(it) }

  fun addCancelAction(): DialogAction = DialogAction("Cancel", DialogWrapper.CANCEL_EXIT_CODE).also { actions.add(it) }

  /** Shows the dialog and returns the exit code of the action that closed it. */
  fun show(): Int {
    var exitCode = DialogWrapper.CANCEL_EXIT_CODE
    val dialog = JDialog(null as java.awt.Frame?, title, true)
    val buttons = JPanel(FlowLayout(FlowLayout.RIGHT))
    for (action in actions) {
      buttons.add(JButton(action.text).apply { addActionListener { exitCode = action.exitCode; dialog.dispose() } })
    }
    dialog.contentPane.add(centerPanel ?: JPanel(), BorderLayout.CENTER)
    dialog.contentPane.add(buttons, BorderLayout.SOUTH)
    dialog.pack()
    dialog.isVisible = true
    return exitCode
  }
}
