// Stand-in for the host IDE: the message-dialog service (over the Messages stand-in).
package com.intellij.openapi.ui.messages

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import java.awt.Component
import javax.swing.Icon

open class MessagesService {
  open fun showMessageDialog(project: Project?, parentComponent: Component? = null, message: String?, title: String?,
                             options: Array<String>, defaultOptionIndex: Int = 0, focusedOptionIndex: Int = -1,
                             icon: Icon?, doNotAskOption: Any?, alwaysUseIdeaUI: Boolean = false, helpId: String? = null): Int =
    Messages.showDialog(parentComponent, message, title, options, defaultOptionIndex, icon)

  companion object {
    private val instance = MessagesService()

    @JvmStatic
    fun getInstance(): MessagesService = instance
  }
}
