// Stand-in for the host IDE: an action update session: the presentations and children it computed are cached, and can be visited.
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation

interface SuspendingUpdateSession {
  /** The action's presentation, updated in this session. */
  suspend fun presentationEx(action: AnAction): Presentation
}

interface SuspendingUpdateSessionInternal : SuspendingUpdateSession {
  /** Calls [visitor] with each cached (action, property name, value) of the session. */
  fun visitCaches(visitor: (AnAction, String, Any?) -> Unit)
}
