// Stand-in for the host IDE: a message box with custom buttons (a Swing option pane).
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.Component
import javax.swing.JOptionPane

object MessageDialogBuilder {
  class Message(private val title: String, private val message: String) {
    private var buttons: Array<String> = arrayOf("OK")

    fun buttons(vararg buttons: String): Message = apply { this.buttons = arrayOf(*buttons) }

    /** Shows the box and answers the text of the chosen button (null when closed). */
    fun show(project: Project?, parentComponent: Component?): String? {
      val choice = JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.DEFAULT_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, buttons, buttons.last())
      return buttons.getOrNull(choice)
    }
  }

  class YesNo(private val title: String, private val message: String) {
    private var yes = "Yes"
    private var no = "No"

    fun yesText(text: String): YesNo = apply { yes = text }

    fun noText(text: String): YesNo = apply { no = text }

    /** Shows the question and answers whether the first button was chosen. */
    fun ask(parentComponent: Component?): Boolean =
      JOptionPane.showOptionDialog(parentComponent, message, title, JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE, null, arrayOf(yes, no), yes) == 0
  }

  @JvmStatic
  fun yesNo(title: String, message: String): YesNo = YesNo(title, message)
}
