package com.jetbrains.rdserver.actions.timestamps

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.ide.model.RdProjectId
import java.nio.file.Files
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

class ProjectTimestampTest {
  private val project = ProjectManager.getInstance().loadAndOpenProject(Files.createTempDirectory("timestamp").toString())
  private val guest = ClientAppSessionImpl(ClientId("guest-1"), ClientType.GUEST, "Guest").also {
    it.addProjectSession(ClientProjectSessionImpl(project, it))
    ClientSessionsManager.register(it)
  }

  @AfterEach
  fun tearDown() {
    ClientSessionsManager.unregister(guest)
    ProjectManager.getInstance().closeProject(project)
  }

  @Test
  fun `answers the project data key with the project of the current client's session`() {
    val timestamp = ProjectTimestamp(RdProjectId(project.name))
    assertEquals(CommonDataKeys.PROJECT.name, timestamp.key.name)
    assertSame(project, ClientId.withClientId(guest.clientId) { timestamp.getData() })
  }

  @Test
  fun `no project for a client without a session there or an unknown project`() {
    assertNull(ClientId.withClientId(ClientId.localId) { ProjectTimestamp(RdProjectId(project.name)).getData() })
    assertNull(ClientId.withClientId(guest.clientId) { ProjectTimestamp(RdProjectId("no such project")).getData() })
  }
}
