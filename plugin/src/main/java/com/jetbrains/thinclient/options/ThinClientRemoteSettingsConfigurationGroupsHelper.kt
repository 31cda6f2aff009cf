package com.jetbrains.thinclient.options

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

// Finds a client session's remote settings pages by id (the project's first, then the application's).
class ThinClientRemoteSettingsConfigurationGroupsHelper(private val session: ClientAppSession) {
  fun getConfigurableFromId(project: Project?, id: String): Configurable? {
    val manager = ThinClientRemoteSettingsManager.getInstance(session)
    return (manager.getConfigurables(project) + manager.getConfigurables(null)).firstOrNull { it.getId() == id }
  }

  companion object {
    fun getInstance(session: ClientAppSession): ThinClientRemoteSettingsConfigurationGroupsHelper =
      ThinClientRemoteSettingsConfigurationGroupsHelper(session)
  }
}
