// Stand-in for the host IDE: a text field with a text shown while it is empty.
package com.intellij.ui.components

import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import javax.swing.JTextField

open class JBTextField : JTextField(), ComponentWithEmptyText {
  override val emptyText: StatusText = StatusText()
}
