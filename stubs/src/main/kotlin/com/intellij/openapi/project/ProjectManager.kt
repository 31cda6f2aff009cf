// Stand-in for the host IDE: the open projects of the stand-in host and its default project.
package com.intellij.openapi.project

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.impl.ProjectImpl
import java.util.concurrent.CopyOnWriteArrayList

open class ProjectManager {
  private val projects = CopyOnWriteArrayList<Project>()

  open val defaultProject: Project by lazy {
    object : ProjectImpl("Default", null) { override val isDefault: Boolean get() = true }
  }

  open val openProjects: Array<Project> get() = projects.toTypedArray()

  /** Opens a project on [basePath] in the stand-in host (no indexing, no windows). */
  open fun loadAndOpenProject(basePath: String): Project =
    ProjectImpl(java.nio.file.Paths.get(basePath).fileName?.toString() ?: basePath, basePath).also { projects.add(it) }

  open fun closeProject(project: Project) {
    projects.remove(project)
    com.intellij.openapi.util.Disposer.dispose(project)
  }

  companion object {
    @JvmStatic
    fun getInstance(): ProjectManager =
      ApplicationManager.getApplication().getService(ProjectManager::class.java) ?: fallback

    private val fallback = ProjectManager()
  }
}
