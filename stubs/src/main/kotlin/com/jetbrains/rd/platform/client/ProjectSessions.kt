// Stand-in for the host IDE (rd platform): a client's session in the project a protocol id names.
package com.jetbrains.rd.platform.client

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.toProject

fun ClientAppSession.getProjectSession(projectId: RdProjectId): ClientProjectSession? =
  projectId.toProject()?.let { getProjectSession(it) }
