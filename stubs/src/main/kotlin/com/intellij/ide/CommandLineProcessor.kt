// Stand-in for the host IDE: routes a command line sent to a running instance to the starter registered
// under its first argument.
package com.intellij.ide

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class CommandLineProcessorResult(val project: Project?, val future: Deferred<CliResult>)

object CommandLineProcessor {
  @JvmStatic
  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CommandLineProcessorResult {
    val starter = args.firstOrNull()?.let { ApplicationStarter.findStarter(it) }
    val result = if (starter is ModernApplicationStarter && starter.canProcessExternalCommandLine())
      starter.processExternalCommandLine(args, currentDirectory)
    else CliResult(1, "No starter handles: $args")
    return CommandLineProcessorResult(null, CompletableDeferred(result))
  }
}
