// Stand-in for the host IDE (thin client): a project's session with its backend and the protocol its models live on.
package com.jetbrains.rdclient.client

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

class FrontendProjectSession(val project: Project) {
  internal val protocol: IProtocol = Protocol("frontend:${project.name}")
}

private val FRONTEND_SESSION = Key.create<FrontendProjectSession>("frontend.project.session")

val Project.frontendProjectSession: FrontendProjectSession
  get() = synchronized(this) { getUserData(FRONTEND_SESSION) ?: FrontendProjectSession(this).also { putUserData(FRONTEND_SESSION, it) } }

val FrontendProjectSession.protocolModel: IProtocol get() = protocol
