package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSessionImpl
import com.intellij.openapi.client.ClientType
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import java.awt.GraphicsEnvironment
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import javax.swing.JFrame
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assumptions.assumeFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** Needs a display (CI runs the tests under Xvfb). */
class UnattendedHostEventHelperTest {
  private val session = ClientAppSessionImpl(ClientId("controller-1"), ClientType.CONTROLLER, "Controller")
  private lateinit var frame: JFrame

  @BeforeEach
  fun setUp() {
    assumeFalse(GraphicsEnvironment.isHeadless())
    frame = JFrame("backend window").apply { setSize(200, 100) }
  }

  @AfterEach
  fun tearDown() {
    if (::frame.isInitialized) frame.dispose()
  }

  @Test
  fun `a client's mouse click reaches the backend window at its point`() {
    val clicks = ArrayList<MouseEvent>()
    frame.addMouseListener(object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) { clicks += e }
    })
    val lx = LxMouseEventBase(MouseEvent.MOUSE_CLICKED, 1L, 0, 30, 40, MouseEvent.BUTTON1, 2)
    val event = UnattendedHostEventHelper.convertAndDispatchLxEvent(session, lx, frame)
    assertSame(event, clicks.single())
    assertEquals(30 to 40, clicks.single().x to clicks.single().y)
    assertEquals(2, clicks.single().clickCount)
    assertSame(frame, IdeMouseInfoPeer.lastWindow)
  }

  @Test
  fun `window focus goes to the toolkit peer, a popup without a controller session has no window, an unknown ref is refused`() {
    val gained = UnattendedHostEventHelper.convertAndDispatchLxEvent(session, LxWindowEvent(WindowEvent.WINDOW_GAINED_FOCUS, 1L, LxPopupWindowRef(7)), frame)
    assertSame(frame, IdeToolkit.getInstance().keyboardFocusManagerPeer.currentFocusedWindow)
    assertNull((gained as WindowEvent).oppositeWindow)
    UnattendedHostEventHelper.convertAndDispatchLxEvent(session, LxWindowEvent(WindowEvent.WINDOW_LOST_FOCUS, 2L, null), frame)
    assertNull(IdeToolkit.getInstance().keyboardFocusManagerPeer.currentFocusedWindow)
    assertThrows<IllegalStateException> {
      UnattendedHostEventHelper.convertAndDispatchLxEvent(session, LxWindowEvent(WindowEvent.WINDOW_GAINED_FOCUS, 3L, object : LxWindowRef() {}), frame)
    }
  }
}
