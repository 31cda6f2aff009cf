package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientProjectSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.ui.content.Content
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import javax.swing.JLabel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendToolWindowTest {
  private val project = ProjectImpl("tool-windows", null)
  private val guest = ClientAppSessionImpl(ClientId("guest-tw"), ClientType.GUEST, "Guest")
  private val session = ClientProjectSessionImpl(project, guest)
  private val model = BeToolWindow("Terminal", BeToolWindowPosition.Bottom, canCloseContents = true, sideTool = false)
  private val lifetime = LifetimeDefinition()
  private var contentsMade = 0

  private val factory = object : ToolWindowFactory {
    override fun shouldBeAvailable(project: Project): Boolean = true
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
      contentsMade++
      toolWindow.contentManager.addContent(Content(JLabel("shell"), "Local"))
    }
  }

  @AfterEach
  fun tearDown() {
    lifetime.terminate()
  }

  @Test
  fun `the factory makes the contents once, on first use, and the model gives anchor and title`() {
    val toolWindow = BackendToolWindow("Terminal", session, model, factory, lifetime)
    toolWindow.init()
    assertEquals(0, contentsMade)
    assertEquals("Local", toolWindow.title)
    assertEquals("Local", toolWindow.title)
    assertEquals(1, contentsMade)
    assertEquals(ToolWindowAnchor.BOTTOM, toolWindow.anchor)
    assertEquals("Terminal", toolWindow.stripeTitle)
  }

  @Test
  fun `showing, activating and hiding go to the client's state in the backend manager`() {
    val toolWindow = BackendToolWindow("Terminal", session, model, factory, lifetime)
    val manager = ToolWindowManager.getInstance(project) as BackendServerToolWindowManager
    toolWindow.show(null)
    assertTrue(ClientId.withClientId(guest.clientId) { manager.isToolWindowShown("Terminal") })
    assertFalse(manager.isToolWindowShown("Terminal"))
    assertFalse(toolWindow.isActive)
    model.state.set(BeToolWindowState.Shown)
    toolWindow.activate(null, true, false)
    assertTrue(toolWindow.isActive)
    toolWindow.hide(null)
    assertFalse(toolWindow.isActive)
    assertFalse(ClientId.withClientId(guest.clientId) { manager.isToolWindowShown("Terminal") })
  }
}
