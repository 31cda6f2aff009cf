package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** A remote client's session in one project. */
class RemoteProjectSessionImpl(project: Project, appSession: ClientAppSession) : ClientProjectSessionImpl(project, appSession)

/** Told about a remote client's project session before it starts; [lifetime] ends with the session. */
interface RemoteClientSessionListener {
  fun beforeProjectSessionInitialized(lifetime: LifetimeDefinition, projectSession: RemoteProjectSessionImpl)
}
