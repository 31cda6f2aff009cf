// Stand-in for the host IDE: the mod command executor. The stand-in host applies no file changes: an error
// message refuses a batch; an interactive run reports what it would do to [executed].
package com.intellij.lang.impl.modcommand

import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCommandExecutor.BatchExecutionResult
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.openapi.editor.Editor
import java.util.concurrent.CopyOnWriteArrayList

open class ModCommandExecutorImpl : ModCommandExecutor {
  val executed: MutableList<ModCommand> = CopyOnWriteArrayList()

  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    executed += command
  }

  override fun executeInBatch(context: ActionContext, command: ModCommand): BatchExecutionResult = when (command) {
    is ModDisplayMessage -> if (command.kind == ModDisplayMessage.MessageKind.ERROR) BatchExecutionResult.Error(command.messageText) else BatchExecutionResult.Success
    is ModCompositeCommand -> command.commands().map { executeInBatch(context, it) }.firstOrNull { it is BatchExecutionResult.Error } ?: BatchExecutionResult.Success
    else -> BatchExecutionResult.Success.also { executed += command }
  }
}
