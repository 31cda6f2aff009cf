package com.intellij.cwm.plugin.options

import com.intellij.openapi.components.Service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.net.URL

/** The lobby settings: the public lobby chosen by the user (the cwm.lobby.url setting, else the default), or none when disabled. */
@Service(Service.Level.APP)
class CodeWithMeSystemSettings {
  private val config = MutableStateFlow<LobbyServerConfiguration>(
    if (System.getProperty("cwm.lobby.disabled").toBoolean()) LobbyServerConfiguration.Disabled
    else LobbyServerConfiguration.Public(LobbyServerConfiguration.LobbyUrl(System.getProperty("cwm.lobby.url") ?: DEFAULT_LOBBY_URL, true)))

  val currentConfig: StateFlow<LobbyServerConfiguration> get() = config

  fun setLobbyUrlToPropertiesComponent(url: URL) {
    config.value = LobbyServerConfiguration.Public(LobbyServerConfiguration.LobbyUrl(url.toString(), true))
  }

  companion object {
    /** The lobby used when none is chosen (the cwm.lobby.default.url setting; this machine unless set). */
    val DEFAULT_LOBBY_URL: String = System.getProperty("cwm.lobby.default.url") ?: "http://localhost/"
  }
}
