/*
 * Starts runSession and runStatus as two sibling coroutines in the caller's scope, both using the
 * same gates.
 */
package com.intellij.platform.split.connection.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SessionLauncher(
  private val gates: Gates,
  private val session: SessionState,
) {
  suspend operator fun invoke(scope: CoroutineScope) {
    // invoke returns as soon as both are launched and does not wait for either to finish.
    scope.launch {
      runSession(gates = gates, session = session)
    }
    scope.launch {
      runStatus(gates = gates)
    }
  }
}
