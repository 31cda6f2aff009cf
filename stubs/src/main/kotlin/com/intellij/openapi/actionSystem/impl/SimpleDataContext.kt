// Stand-in for the host IDE: a data context that holds given values.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project

object SimpleDataContext {
  /** A context whose only data is [project]. */
  @JvmStatic
  fun getProjectContext(project: Project?): DataContext =
    DataContext { id -> if (id == CommonDataKeys.PROJECT.name) project else null }
}
