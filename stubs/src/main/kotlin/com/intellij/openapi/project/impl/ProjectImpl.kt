// Stand-in for the host IDE: the concrete project object of the stand-in host.
package com.intellij.openapi.project.impl

import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import kotlinx.coroutines.cancel

open class ProjectImpl(override val name: String, override val basePath: String?) : UserDataHolderBase(), Project {
  private val container = ServiceContainer("projectService", this)
  val coroutineScope get() = container.scope

  override fun <T> getService(serviceClass: Class<T>): T = container.getService(serviceClass)

  override val isDisposed: Boolean get() = Disposer.isDisposed(this)

  override fun dispose() = container.scope.cancel()

  override fun toString(): String = "Project '$name'"
}
