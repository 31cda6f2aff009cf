package com.intellij.cwm.license.check

import com.intellij.cwm.backend.listener.RpcClientSessionListener
import com.intellij.cwm.plugin.join.BackendJoinLinkManager
import com.intellij.cwm.plugin.options.CodeWithMeSystemSettings
import com.intellij.cwm.rpc.LobbyClientConfig
import com.intellij.cwm.rpc.ProxyRpcClient
import com.intellij.cwm.plugin.options.LobbyServerConfiguration
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.application
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionStage

/** A project's link to its lobby: the lobby's URL and the rd port the lobby reaches this host at; guests are reported to the lobby. */
@Service(Service.Level.PROJECT)
class LobbyConnector(private val project: Project) {
  @Volatile
  private var lobbyUrl: String? = null

  @Volatile
  var rdPort: Int? = null
    private set

  /** Sets the lobby; the project's guests are reported to the lobby's rpc endpoint from then on. */
  fun update(url: String, port: Int) {
    lobbyUrl = url
    rdPort = port
    BackendJoinLinkManager.getInstance(project).joinLinkData =
      ClientJoinLinkData(url) { RpcClientSessionListener(ProxyRpcClient(LobbyClientConfig(url, project.name))) }
  }

  /** The lobby's URL: the one given by [update], else the settings' public lobby; fails when no lobby is set. */
  fun requestUrl(): CompletionStage<URL> = CompletableFuture.supplyAsync {
    val configured = (application.getService(CodeWithMeSystemSettings::class.java).currentConfig.value as? LobbyServerConfiguration.Public)?.url?.serverURL
    URL(lobbyUrl ?: configured ?: error("No lobby server is set"))
  }

  companion object {
    fun connect(project: Project): LobbyConnector = project.service()
  }
}
