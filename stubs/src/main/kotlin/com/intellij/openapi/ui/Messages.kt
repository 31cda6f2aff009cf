// Stand-in for the host IDE: message boxes, shown with Swing's JOptionPane (headless: written to stderr).
package com.intellij.openapi.ui

import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.GraphicsEnvironment
import javax.swing.Icon
import javax.swing.JOptionPane
import javax.swing.UIManager

object Messages {
  const val OK: Int = 0
  const val YES: Int = 0
  const val NO: Int = 1
  const val CANCEL: Int = 2

  @JvmStatic fun getErrorIcon(): Icon? = UIManager.getIcon("OptionPane.errorIcon")
  @JvmStatic fun getWarningIcon(): Icon? = UIManager.getIcon("OptionPane.warningIcon")
  @JvmStatic fun getInformationIcon(): Icon? = UIManager.getIcon("OptionPane.informationIcon")
  @JvmStatic fun getQuestionIcon(): Icon? = UIManager.getIcon("OptionPane.questionIcon")

  @JvmStatic
  fun showDialog(parent: Component?, message: String?, title: String?, options: Array<String>, defaultIndex: Int, icon: Icon?): Int {
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("$title: $message")
      return -1
    }
    return JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, icon,
                                        options, options.getOrNull(defaultIndex))
  }

  @JvmStatic
  fun showDialog(project: Project?, message: String?, title: String?, options: Array<String>, defaultIndex: Int, icon: Icon?): Int =
    showDialog(null as Component?, message, title, options, defaultIndex, icon)

  @JvmStatic
  fun showMessageDialog(parent: Component?, message: String?, title: String?, icon: Icon?) {
    showDialog(parent, message, title, arrayOf("OK"), 0, icon)
  }

  @JvmStatic
  fun showMessageDialog(project: Project?, message: String?, title: String?, icon: Icon?) =
    showMessageDialog(null as Component?, message, title, icon)

  @JvmStatic
  fun showErrorDialog(message: String?, title: String?) = showMessageDialog(null as Component?, message, title, getErrorIcon())

  @JvmStatic
  fun showErrorDialog(project: Project?, message: String?, title: String?) = showErrorDialog(message, title)

  @JvmStatic
  fun showOkCancelDialog(project: Project?, message: String?, title: String?, okText: String, cancelText: String, icon: Icon?): Int =
    if (showDialog(null as Component?, message, title, arrayOf(okText, cancelText), 0, icon) == 0) OK else CANCEL
}
