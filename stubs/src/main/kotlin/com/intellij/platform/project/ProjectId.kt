// Stand-in for the host IDE: a project's id as the backend knows it.
package com.intellij.platform.project

import com.intellij.openapi.project.Project

data class ProjectId(val value: String)

fun projectId(project: Project): ProjectId = ProjectId(project.name)
