// Stand-in for the host IDE: a language console: an output editor above an input editor.
package com.intellij.execution.console

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.editor.Editor
import java.awt.BorderLayout

open class LanguageConsoleImpl(editor: Editor, val consoleEditor: Editor) : ConsoleViewImpl(editor) {
  init {
    add(consoleEditor.component, BorderLayout.SOUTH)
  }
}
