// Stand-in for the host IDE: mod commands, the results of intention actions (one file: the sealed family).
package com.intellij.modcommand

sealed interface ModCommand {
  companion object {
    /** A command that only shows [message] as an error. */
    @JvmStatic
    fun error(message: String): ModCommand = ModDisplayMessage(message, ModDisplayMessage.MessageKind.ERROR)

    @JvmStatic
    fun nop(): ModCommand = ModNothing
  }
}

data class ModChooseAction(val title: String, val actions: List<Any>) : ModCommand

class ModCompositeCommand(private val list: List<ModCommand>) : ModCommand {
  fun commands(): List<ModCommand> = list
}

data class ModCopyToClipboard(val content: String) : ModCommand

data class ModCreateFile(val path: String, val text: String) : ModCommand

data class ModDeleteFile(val path: String) : ModCommand

data class ModDisplayMessage(val messageText: String, val kind: MessageKind) : ModCommand {
  enum class MessageKind { INFORMATION, ERROR }
}

data class ModEditOptions(val title: String) : ModCommand

data class ModHighlight(val path: String, val ranges: List<IntRange>) : ModCommand

data class ModMoveFile(val path: String, val targetPath: String) : ModCommand

data class ModNavigate(val path: String, val caret: Int) : ModCommand

object ModNothing : ModCommand

data class ModOpenUrl(val url: String) : ModCommand

data class ModShowConflicts(val conflicts: List<String>) : ModCommand

data class ModStartRename(val path: String, val offset: Int) : ModCommand

data class ModStartTemplate(val path: String) : ModCommand

data class ModUpdateFileText(val path: String, val oldText: String, val newText: String) : ModCommand

data class ModUpdateReferences(val path: String) : ModCommand

data class ModUpdateSystemOptions(val options: Map<String, Any?>) : ModCommand
