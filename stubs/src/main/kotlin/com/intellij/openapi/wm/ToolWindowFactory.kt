// Stand-in for the host IDE: makes a tool window's content.
package com.intellij.openapi.wm

import com.intellij.openapi.project.Project

interface ToolWindowFactory {
  fun shouldBeAvailable(project: Project): Boolean = true

  fun init(toolWindow: ToolWindow) {}

  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}
