// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

import com.intellij.openapi.project.Project

interface ClientAppSession : ClientSession {
  val projectSessions: List<ClientProjectSession>

  fun getProjectSession(project: Project): ClientProjectSession? = projectSessions.firstOrNull { it.project == project }
}
