// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap

/** The sessions of the connected clients. The local owner's session is there from the start. */
object ClientSessionsManager {
  private val appSessions = ConcurrentHashMap<ClientId, ClientAppSession>()

  init {
    register(ClientAppSessionImpl(ClientId.localId, ClientType.OWNER, "Owner"))
  }

  @JvmStatic
  fun register(session: ClientAppSession) {
    appSessions[session.clientId] = session
  }

  @JvmStatic
  fun unregister(session: ClientAppSession) {
    appSessions.remove(session.clientId, session)
  }

  @JvmStatic
  fun getAppSession(clientId: ClientId): ClientAppSession? = appSessions[clientId]

  @JvmStatic
  fun getAppSessions(kind: ClientKind): List<ClientAppSession> = appSessions.values.filter { kind.matches(it.type) }

  @JvmStatic
  fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? = appSessions[clientId]?.getProjectSession(project)

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    getAppSessions(kind).mapNotNull { it.getProjectSession(project) }
}
