package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.rd.util.reactive.Property

/** The client's side of the unattended host's control: the session with the host, while there is one. */
class ThinClientUnattendedHostControlHost private constructor() {
  val session = Property<Any?>(null)

  companion object {
    private val instance = ThinClientUnattendedHostControlHost()

    fun getInstance(): ThinClientUnattendedHostControlHost = instance
  }
}
