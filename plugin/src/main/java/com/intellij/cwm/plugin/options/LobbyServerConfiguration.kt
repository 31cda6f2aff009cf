package com.intellij.cwm.plugin.options

/** Which lobby server sessions are shared through. */
sealed class LobbyServerConfiguration {
  data object Disabled : LobbyServerConfiguration()
  data object Loading : LobbyServerConfiguration()
  data class Enterprise(val serverURL: String) : LobbyServerConfiguration()
  data class Public(val url: LobbyUrl) : LobbyServerConfiguration()

  /** A lobby's address; [isEditable] when the user, not an administrator, chose it. */
  data class LobbyUrl(val serverURL: String, val isEditable: Boolean)
}
