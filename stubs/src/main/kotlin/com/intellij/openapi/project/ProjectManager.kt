// Stand-in for the host IDE: the open projects of the stand-in host and its default project.
// Opening a project creates its preloaded services and runs its post-startup activities (plugin.xml).
package com.intellij.openapi.project

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.startup.ProjectActivity
import kotlinx.coroutines.runBlocking
import com.intellij.openapi.project.impl.ProjectImpl
import java.util.concurrent.CopyOnWriteArrayList

open class ProjectManager {
  private val projects = CopyOnWriteArrayList<Project>()

  open val defaultProject: Project by lazy {
    object : ProjectImpl("Default", null) { override val isDefault: Boolean get() = true }
  }

  open val openProjects: Array<Project> get() = projects.toTypedArray()

  /** Opens a project on [basePath] in the stand-in host (no indexing, no windows): creates its preloaded
   *  services and runs its post-startup activities from plugin.xml; a failing one is logged, as the host does. */
  open fun loadAndOpenProject(basePath: String): Project =
    ProjectImpl(java.nio.file.Paths.get(basePath).fileName?.toString() ?: basePath, basePath).also { project ->
      projects.add(project)
      for (service in PluginXml.elements("projectService").filter { it["preload"] == "true" }) opening(service) {
        project.getService(Class.forName(service["serviceInterface"] ?: service["serviceImplementation"]))
      }
      for (activity in PluginXml.elements("postStartupActivity")) opening(activity) {
        runBlocking { (PluginXml.newInstance(activity["implementation"]!!) as ProjectActivity).execute(project) }
      }
    }

  private fun opening(entry: Map<String, String>, action: () -> Unit) =
    try { action() } catch (e: Throwable) { Logger.getInstance(ProjectManager::class.java).error("Project opening: $entry failed", e) }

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
