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
}
