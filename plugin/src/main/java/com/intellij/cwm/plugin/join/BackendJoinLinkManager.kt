package com.intellij.cwm.plugin.join

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlinx.coroutines.delay

/** The join link of a project's session: the session's id and the link's data, once a session is shared. */
@Service(Service.Level.PROJECT)
class BackendJoinLinkManager {
  @Volatile
  var currentSessionId: String? = null

  @Volatile
  var joinLinkData: Any? = null

  companion object {
    fun getInstance(project: Project): BackendJoinLinkManager = project.service()
  }
}

/** Runs [action] up to [attempts] times, waiting 1 s, then [factor] times longer, between failed attempts; the last failure is thrown. */
suspend fun withExponentialRetry(factor: Double, attempts: Int, action: suspend () -> Unit) {
  var pause = 1000.0
  repeat(attempts - 1) {
    try {
      return action()
    }
    catch (e: Exception) {
      delay(pause.toLong())
      pause *= factor
    }
  }
  action()
}
