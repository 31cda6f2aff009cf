/*
 * Stores a listener, lifetime and project session at construction; initialize() passes the
 * lifetime and session to the listener's beforeProjectSessionInitialized hook, once per call.
 */
package com.jetbrains.rdserver.portforwarding

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

class ProjectSessionInitializer(private val listener: RemoteClientSessionListener, private val lifetimeDefinition: LifetimeDefinition, private val projectSession: RemoteProjectSessionImpl) {
  fun initialize() {
    listener.beforeProjectSessionInitialized(lifetimeDefinition, projectSession)
  }
}
