// Stand-in for the host IDE: actions, their events and the action registry (the <action id class> entries
// of plugin.xml).
package com.intellij.openapi.actionSystem

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.project.Project
import java.awt.event.InputEvent
import java.util.concurrent.ConcurrentHashMap

abstract class AnAction(open val text: String? = null) {
  abstract fun actionPerformed(e: AnActionEvent)

  open fun update(e: AnActionEvent) {}
}

class Separator : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}

  companion object {
    private val instance = Separator()

    @JvmStatic
    fun getInstance(): Separator = instance
  }
}

fun interface DataContext {
  fun getData(dataId: String): Any?
}

class AnActionEvent(val project: Project?, val place: String, val inputEvent: InputEvent?, val dataContext: DataContext,
                    val presentation: Presentation = Presentation()) {
  val actionManager: ActionManager get() = ActionManager.getInstance()

  companion object {
    @JvmStatic
    fun createEvent(dataContext: DataContext, presentation: Presentation?, place: String, uiKind: ActionUiKind, event: InputEvent?): AnActionEvent =
      AnActionEvent(dataContext.getData("project") as? Project, place, event, dataContext)

    /** An event for [action]: its presentation starts from the action's text when none is given. */
    @JvmStatic
    fun createEvent(action: AnAction, dataContext: DataContext, presentation: Presentation?, place: String, uiKind: ActionUiKind,
                    event: InputEvent?): AnActionEvent =
      AnActionEvent(dataContext.getData("project") as? Project, place, event, dataContext, presentation ?: Presentation(action.text))
  }
}

open class ActionManager {
  private val actions = ConcurrentHashMap<String, AnAction>()

  open fun getAction(id: String): AnAction? = actions[id] ?: PluginXml.find("action", "id", id)?.get("class")?.let {
    (PluginXml.newInstance(it) as AnAction).also { action -> actions[id] = action }
  }

  open fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key

  open fun registerAction(id: String, action: AnAction) {
    actions[id] = action
  }

  /** Runs [action] in [place] for [project]; tells whether it ran. */
  open fun tryToExecute(action: AnAction, project: Project?, place: String): Boolean {
    val event = AnActionEvent(project, place, null, { null })
    action.update(event)
    action.actionPerformed(event)
    return true
  }

  companion object {
    private val instance: ActionManager = com.intellij.openapi.actionSystem.ex.ActionManagerEx()

    @JvmStatic
    fun getInstance(): ActionManager = instance
  }
}
