// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

import com.intellij.openapi.project.Project

interface ClientProjectSession : ClientSession {
  val project: Project
  val appSession: ClientAppSession
}
