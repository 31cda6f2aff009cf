// Stand-in for the host IDE: a starter whose start is a suspending function.
package com.intellij.openapi.application

import com.intellij.ide.CliResult

abstract class ModernApplicationStarter : ApplicationStarter {
  open val isHeadless: Boolean get() = true

  final override fun main(args: List<String>) = throw UnsupportedOperationException("use start")

  abstract suspend fun start(args: List<String>)

  open fun canProcessExternalCommandLine(): Boolean = false

  open suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    throw UnsupportedOperationException()
}
