// Stand-in for the host IDE: where an intention runs (project, file, caret offset).
package com.intellij.modcommand

import com.intellij.openapi.project.Project

data class ActionContext(val project: Project, val path: String?, val offset: Int)
