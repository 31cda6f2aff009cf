// Stand-in for the host IDE: a project's tool windows (registered by id; showing one is announced on the
// project's message bus).
package com.intellij.openapi.wm

import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ex.ToolWindowManagerListener
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
open class ToolWindowManager(private val project: Project) {
  private val windows = ConcurrentHashMap<String, ToolWindow>()

  open val toolWindowIds: Array<String> get() = windows.keys.sorted().toTypedArray()

  open fun getToolWindow(id: String?): ToolWindow? = id?.let { windows[it] }

  open fun registerToolWindow(toolWindow: ToolWindow) {
    windows[toolWindow.id] = toolWindow
  }

  open fun show(toolWindow: ToolWindow) = project.messageBus.syncPublisher(ToolWindowManagerListener.TOPIC).toolWindowShown(toolWindow)

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
  }
}
