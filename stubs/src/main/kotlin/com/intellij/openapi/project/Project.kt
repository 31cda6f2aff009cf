// Stand-in for the host IDE: a project. ProjectImpl is the stand-in's concrete project; its services come
// from plugin.xml's <projectService> registrations.
package com.intellij.openapi.project

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.util.UserDataHolder

interface Project : ComponentManagerEx, UserDataHolder, Disposable {
  val name: String
  val basePath: String?
  val isDefault: Boolean get() = false
  val isOpen: Boolean get() = !isDisposed
}
