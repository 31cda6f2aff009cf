// Stand-in for the host IDE: a coloured notice bar with a text and a close link.
package com.intellij.ui

import java.awt.BorderLayout
import java.awt.Color
import javax.swing.JButton
import javax.swing.JLabel
import javax.swing.JPanel

open class EditorNotificationPanel(background: Color) : JPanel(BorderLayout()) {
  private val label = JLabel()

  init {
    this.background = background
    add(label, BorderLayout.CENTER)
  }

  fun setText(text: String) {
    label.text = text
  }

  fun getText(): String = label.text

  enum class Status { Info, Error }

  fun setCloseAction(action: Runnable) {
    add(JButton("×").apply { addActionListener { action.run() } }, BorderLayout.EAST)
  }
}
