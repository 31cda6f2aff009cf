package com.jetbrains.rdserver.portforwarding

import com.intellij.platform.split.connection.wire.ConnectionWire
import com.jetbrains.rd.platform.protocol.EdtScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.approval.ApprovalState
import com.jetbrains.rdserver.approval.ConnectionApprovalHandler
import java.util.concurrent.CompletableFuture

/**
 * The backend's side of a client session: it asks the host owner to approve a connection and, once a
 * connection is open, runs the protocol session over it.
 */
internal interface ActionSession {
  /** Completes [state] with the owner's answer for [sessionId], asking only when the answer isn't known yet. */
  fun askForConfirmationIfNeeded(sessionId: String, context: ConnectionContext, wire: ConnectionWire, state: CompletableFuture<ApprovalState>)

  fun unregisterHandler(handler: ConnectionApprovalHandler)

  fun runSession(lifetime: Lifetime, connection: Any, scheduler: EdtScheduler, tracingEnabled: Boolean)
}
