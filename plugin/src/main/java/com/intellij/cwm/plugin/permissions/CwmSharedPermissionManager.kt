package com.intellij.cwm.plugin.permissions

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** What a guest may do in a session. */
data class ClientPermissionModel(val readOnly: Boolean = true, val terminal: Boolean = false, val run: Boolean = false)

/** The permissions given to each guest of a project; a guest nobody gave permissions to may only read. */
@Service(Service.Level.PROJECT)
class CwmSharedPermissionManager {
  private val permissions = ConcurrentHashMap<String, ClientPermissionModel>()

  fun getClientPermissionModel(session: ClientProjectSession): ClientPermissionModel = permissions[session.clientId.value] ?: ClientPermissionModel()

  fun setClientPermissionModel(session: ClientProjectSession, model: ClientPermissionModel) {
    permissions[session.clientId.value] = model
  }

  companion object {
    fun getInstance(project: Project): CwmSharedPermissionManager = project.service()
  }
}

/** The permissions as usage statistics report them. */
fun ClientPermissionModel.toStatisticsData(): Map<String, Boolean> = mapOf("readOnly" to readOnly, "terminal" to terminal, "run" to run)
