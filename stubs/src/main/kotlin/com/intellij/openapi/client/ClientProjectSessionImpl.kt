// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
// The stand-in's concrete project session: its services come from <projectService> registrations, per session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ServiceContainer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase

open class ClientProjectSessionImpl(override val project: Project, override val appSession: ClientAppSession) :
  UserDataHolderBase(), ClientProjectSession {
  private val container = ServiceContainer("projectService", project, this)

  override val clientId: ClientId get() = appSession.clientId
  override val type: ClientType get() = appSession.type
  override val name: String get() = appSession.name

  override fun <T> getService(serviceClass: Class<T>): T = container.getService(serviceClass)

  override fun toString(): String = "ClientProjectSession($name, ${project.name})"
}
