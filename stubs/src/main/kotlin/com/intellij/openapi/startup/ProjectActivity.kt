// Stand-in for the host IDE: an activity run once a project is opened (plugin.xml's <postStartupActivity>).
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
