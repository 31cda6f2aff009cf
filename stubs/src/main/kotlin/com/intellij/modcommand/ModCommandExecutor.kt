// Stand-in for the host IDE: executes mod commands (an application service).
package com.intellij.modcommand

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Editor

interface ModCommandExecutor {
  /** How a batch execution ended: done, or refused with a message. */
  sealed interface BatchExecutionResult {
    object Success : BatchExecutionResult
    data class Error(val message: String) : BatchExecutionResult
  }

  fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?)

  fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult

  companion object {
    @JvmStatic
    fun getInstance(): ModCommandExecutor = ApplicationManager.getApplication().getService(ModCommandExecutor::class.java)
  }
}
