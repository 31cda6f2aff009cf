package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * The backend's tool-window manager: the host's own tool windows, and for each client its shown and active
 * tool windows (by the current ClientId).
 */
class BackendServerToolWindowManager(project: Project) : ToolWindowManagerImpl(project) {
  private val shown = ConcurrentHashMap<ClientId, MutableSet<String>>()
  private val active = ConcurrentHashMap<ClientId, String>()

  private fun shownIds(): MutableSet<String> = shown.computeIfAbsent(ClientId.current) { ConcurrentHashMap.newKeySet() }

  fun isActiveToolWindow(id: String): Boolean = active[ClientId.current] == id

  fun isToolWindowShown(id: String): Boolean = id in shownIds()

  fun showToolWindow(id: String) {
    shownIds() += id
  }

  fun hideToolWindow(id: String, hideSide: Boolean) {
    shownIds() -= id
    active.remove(ClientId.current, id)
  }

  override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    showToolWindow(id)
    active[ClientId.current] = id
    runnable?.run()
  }

  fun unregisterToolWindow(id: String) {
    hideToolWindow(id, false)
  }

  /** The host's own tool window with [id]. */
  fun getHostToolWindow(id: String): ToolWindow? = getToolWindow(id)
}
