package com.jetbrains.thinclient.quickDoc

import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.platform.backend.documentation.DocumentationResult
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.quickDocHostModel
import com.jetbrains.rdclient.client.frontendProjectSession
import com.jetbrains.rdclient.client.protocolModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class ThinClientDocumentationTargetTest {
  private val project = ProjectImpl("quickDoc", null)
  private val provider = ThinClientEditorDocumentationTargetProvider(project)
  private val editorId = TextControlId(RdDocumentId("Main.kt"), "editor-1")

  private suspend fun html(target: ThinClientDocumentationTarget): String? =
    (target.computeDocumentation() as DocumentationResult.AsyncDocumentation).supplier()?.html

  @Test
  fun `quick doc shows the backend's html, and a link opens a target sharing the session`() = runBlocking {
    val session = QuickDocSession(QuickDocElementInfo("<b>main</b>", "Main.kt", null))
    session.fetchInfoByLink.set { url: String -> QuickDocElementInfo("<i>$url</i>", "Other.kt", null) }
    var sessionsStarted = 0
    project.frontendProjectSession.protocolModel.quickDocHostModel.startQuickDocSession.set { request: SessionRequest ->
      sessionsStarted++
      session.takeIf { request == SessionRequest(editorId, 7) }
    }

    val target = ThinClientDocumentationTarget(provider, editorId, 7)
    assertEquals("<b>main</b>", html(target))
    assertEquals("Main.kt", target.computePresentation().getLocationText())

    val linked = target.resolveLink("psi_element://Other")!!.target as ThinClientDocumentationTarget
    assertEquals("<i>psi_element://Other</i>", html(linked))
    assertEquals("Other.kt", linked.computePresentation().getLocationText())
    assertEquals(1, sessionsStarted)

    // the backend has no session at another offset: no documentation, no link
    val elsewhere = ThinClientDocumentationTarget(provider, editorId, 8)
    assertNull(html(elsewhere))
    assertNull(elsewhere.resolveLink("psi_element://Other"))
  }
}
