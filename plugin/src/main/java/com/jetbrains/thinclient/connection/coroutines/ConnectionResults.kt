package com.jetbrains.thinclient.connection.coroutines

import com.jetbrains.thinclient.session.coroutines.ConnectionStep

// The connection flow's final steps when it does not connect by itself.

/** A connection controller already serves this link. */
object DelegatedToController : ConnectionStep {
  override val description: String = "Delegated to the connection controller"
  override suspend fun execute() = Unit
}

/** The link can't be followed. */
object ConnectionFailed : ConnectionStep {
  override val description: String = "Connection failed"
  override suspend fun execute() = Unit
}

/** The backend's build differs from this client's. */
class IncompatibleBuild(val localBuild: String, val remoteBuild: String) : ConnectionStep {
  override val description: String = "Incompatible build: $localBuild here, $remoteBuild on the backend"
  override suspend fun execute() = Unit
}
