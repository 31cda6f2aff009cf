package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.ProjectManager

/** Opens a dialog of a running host, named by the command line sent to it: `<command> <dialog>`. */
class ShowDialogStarter : ModernApplicationStarter() {
  override suspend fun start(args: List<String>) {
    val result = processExternalCommandLine(args, null)
    result.message()?.let(::println)
  }

  override fun canProcessExternalCommandLine(): Boolean = true

  override suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): CliResult =
    ProcessExternalCommandLineDialogTask(args.getOrNull(1), this)()

  /** Runs the registered action [actionId] on the default project. */
  fun invokeAction(actionId: String) {
    val action = ActionManager.getInstance().getAction(actionId) ?: error("No action is registered under $actionId")
    ActionManager.getInstance().tryToExecute(action, ProjectManager.getInstance().defaultProject, "UnattendedHost")
  }
}
