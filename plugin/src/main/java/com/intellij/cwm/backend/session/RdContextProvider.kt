package com.intellij.cwm.backend.session

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.connection.ClientConnectionManager

/** The connection context a project's session runs in: the host's client connections. */
@Service(Service.Level.PROJECT)
class RdContextProvider {
  fun getContext(): Any = ClientConnectionManager.getInstance()

  companion object {
    fun getInstance(project: Project): RdContextProvider = project.service()
  }
}
