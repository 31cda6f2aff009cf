// Stand-in for the host IDE: a console view: an editor showing process output.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Editor
import java.awt.BorderLayout
import javax.swing.JPanel

open class ConsoleViewImpl(open val editor: Editor) : JPanel(BorderLayout()) {
  init {
    add(editor.component, BorderLayout.CENTER)
  }
}
