// Stand-in for the host IDE: the project's tool-window manager implementation; activating a window shows it.
package com.intellij.openapi.wm.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager

open class ToolWindowManagerImpl(project: Project) : ToolWindowManager(project) {
  open fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    getToolWindow(id)?.let { show(it) }
    runnable?.run()
  }
}
