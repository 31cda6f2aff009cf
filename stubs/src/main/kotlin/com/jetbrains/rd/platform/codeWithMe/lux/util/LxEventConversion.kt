// Stand-in for the host IDE: (rd platform Lux helpers) turns a client's Lx input events into AWT events for a backend window.
package com.jetbrains.rd.platform.codeWithMe.lux.util

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxMouseWheelEvent
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.ide.model.LxWindowRef
import java.awt.Component
import java.awt.Window
import java.awt.event.InputMethodEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import java.awt.event.WindowEvent
import java.awt.font.TextHitInfo
import java.text.AttributedString

private fun Window.keyTarget(): Component = mostRecentFocusOwner ?: this

fun fromLx(e: LxKeyEvent, clientId: ClientId, target: Window): KeyEvent =
  KeyEvent(target.keyTarget(), e.id, e.time, e.modifiers, if (e.id == KeyEvent.KEY_TYPED) KeyEvent.VK_UNDEFINED else e.keyCode, e.keyChar)

/** [refEvent] gives the popup trigger state of a mouse event converted before, when [usePopupTrigger] says so. */
fun fromLx(e: LxMouseEventBase, clientId: ClientId, target: Window, usePopupTrigger: Boolean, refEvent: MouseEvent?): MouseEvent {
  val popupTrigger = usePopupTrigger && (refEvent?.isPopupTrigger ?: false)
  return if (e is LxMouseWheelEvent)
    MouseWheelEvent(target, e.id, e.time, e.modifiers, e.x, e.y, 0, popupTrigger, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, e.wheelRotation)
  else MouseEvent(target, e.id, e.time, e.modifiers, e.x, e.y, e.clickCount, popupTrigger, e.button)
}

fun fromLx(e: LxInputMethodEvent, clientId: ClientId, target: Window): InputMethodEvent =
  InputMethodEvent(target.keyTarget(), e.id, e.time, AttributedString(e.text).iterator, e.committedCharacterCount,
                   TextHitInfo.leading(e.text.length), null)

/** [resolve] finds the backend window the event's opposite window ref names. */
fun fromLx(e: LxWindowEvent, clientId: ClientId, target: Window, resolve: (LxWindowRef?) -> Window?): WindowEvent =
  WindowEvent(target, e.id, resolve(e.opposite))
