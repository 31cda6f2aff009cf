// Stand-in for the host IDE (rd platform): the open project a protocol project id names.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.ide.model.RdProjectId

fun RdProjectId.toProject(): Project? = ProjectManager.getInstance().openProjects.firstOrNull { it.name == value }

fun Project.toRdProjectId(): RdProjectId = RdProjectId(name)

val Project.rdProjectId: RdProjectId get() = toRdProjectId()
