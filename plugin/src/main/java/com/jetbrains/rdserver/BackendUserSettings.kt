package com.jetbrains.rdserver

/** The host user's settings as the session shows them. */
object BackendUserSettings {
  /** The name the host is shown under: the cwm.host.user.name setting, else the system user. */
  val hostUserName: String get() = System.getProperty("cwm.host.user.name") ?: System.getProperty("user.name")
}
