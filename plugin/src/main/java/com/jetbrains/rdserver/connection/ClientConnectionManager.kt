package com.jetbrains.rdserver.connection

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.backend.guest.GuestSessionService
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.platform.split.connection.transport.ClientTransport
import com.intellij.platform.split.connection.transport.protocol.info.ConnectionInfo
import java.util.concurrent.ConcurrentHashMap

/** The host's connected clients: each client's session with its transport, and what each connection told about its client. */
@Service(Service.Level.APP)
class ClientConnectionManager {
  class Connection(private val transport: ClientTransport) {
    fun getTransport(): ClientTransport = transport
  }

  class Session(private val connection: Connection) {
    fun getConnection(): Connection = connection
  }

  class Sessions {
    private val sessions = ConcurrentHashMap<ClientId, Session>()

    fun getSession(clientId: ClientId): Session = sessions[clientId] ?: error("No connected client $clientId")

    internal fun put(clientId: ClientId, session: Session?) {
      if (session == null) sessions.remove(clientId) else sessions[clientId] = session
    }
  }

  class ClientInfo(private val anonymizedInstallId: String) {
    fun getAnonymizedInstallId(): String = anonymizedInstallId
  }

  private val sessions = Sessions()
  private val clientInfos = ConcurrentHashMap<ConnectionInfo, ClientInfo>()

  fun getSessions(): Sessions = sessions

  fun getClientInfo(info: ConnectionInfo): ClientInfo = clientInfos[info] ?: error("No client connected over $info")

  /** A client connected over [transport]; its installation is known by [anonymizedInstallId]. Each of its project sessions starts reporting the guest. */
  fun clientConnected(clientId: ClientId, transport: ClientTransport, anonymizedInstallId: String) {
    transport.getConnectionInfo()?.let { clientInfos[it] = ClientInfo(anonymizedInstallId) }
    sessions.put(clientId, Session(Connection(transport)))
    guestSessions(clientId).forEach { it.start() }
  }

  /** The client went away: each of its project sessions reports how the guest's connection ended. */
  fun clientDisconnected(clientId: ClientId) {
    guestSessions(clientId).forEach { it.reportConnectionStatus() }
    sessions.put(clientId, null)
  }

  private fun guestSessions(clientId: ClientId): List<GuestSessionService> = ProjectManager.getInstance().openProjects
    .mapNotNull { project -> ClientSessionsManager.getProjectSession(project, clientId)?.getService(GuestSessionService::class.java) }

  companion object {
    fun getInstance(): ClientConnectionManager = service()
  }
}
