// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
// The stand-in's concrete app session: its services come from plugin.xml's <applicationService> registrations,
// created once per session and handed the session when their constructor takes it.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManagerEx
import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import java.util.concurrent.CopyOnWriteArrayList

open class ClientAppSessionImpl(override val clientId: ClientId, override val type: ClientType, override val name: String) :
  UserDataHolderBase(), ClientAppSession, ComponentManagerEx, Disposable {
  private val container = ServiceContainer("applicationService", null, this)
  private val projects = CopyOnWriteArrayList<ClientProjectSession>()

  override val projectSessions: List<ClientProjectSession> get() = projects.toList()

  override fun <T> getService(serviceClass: Class<T>): T = container.getService(serviceClass)

  override val isDisposed: Boolean get() = Disposer.isDisposed(this)

  fun addProjectSession(session: ClientProjectSession) {
    projects += session
  }

  override fun dispose() = Unit

  override fun toString(): String = "ClientAppSession($name, $type)"
}
