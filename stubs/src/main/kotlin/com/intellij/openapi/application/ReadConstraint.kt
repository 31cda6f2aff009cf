// Stand-in for the host IDE: read actions that wait for constraints. The stand-in host has no write lock and
// commits documents at once, so the action runs straight away.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

interface ReadConstraint {
  fun isSatisfied(): Boolean

  companion object {
    @JvmStatic
    fun withDocumentsCommitted(project: Project): ReadConstraint = object : ReadConstraint {
      override fun isSatisfied() = true
    }
  }
}

suspend fun <T> constrainedReadAction(vararg constraints: ReadConstraint, action: () -> T): T {
  check(constraints.all { it.isSatisfied() })
  return action()
}
