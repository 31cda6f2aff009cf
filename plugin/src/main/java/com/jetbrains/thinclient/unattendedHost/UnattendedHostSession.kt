package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

/** A client's session with an unattended host; [model] is there once the host shared it. */
class UnattendedHostSession(val model: Model?) {
  class Model {
    /** The controller's session, while one is open. */
    val session = Property<Session?>(null)
  }

  class Session {
    /** Asks the host to remove a participant. */
    val kick = Signal<RdUserId>()
  }
}
