package com.intellij.cwm.backend.listener

import com.jetbrains.codeWithMe.identity.ClientIdentity

/** The public names of connected clients. */
object ClientMonikers {
  fun getMoniker(identity: ClientIdentity): String? = identity.moniker
}
