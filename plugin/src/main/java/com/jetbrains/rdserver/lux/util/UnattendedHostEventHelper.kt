/*
 * Turns LX input events from a remote client (key, mouse, input method and window events) into AWT
 * events for a target window and dispatches them through the IDE event queue. The public entry
 * point calls the private converter, applies side effects that depend on the event kind, and only
 * then dispatches. Window focus events can update the toolkit's focused window, mouse events feed
 * the mouse info peer, and input method events may first select the character before the caret.
 * For window events, the converter resolves the other window referenced by the event through the
 * focus manager, the host service adapters or a popup lookup in the controller session.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.impl.FocusManagerImpl
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.intellij.util.getApplication
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.platform.codeWithMe.lux.util.fromLx
import com.jetbrains.rdserver.lux.awt.peer.LuxWindowPeer
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import javax.swing.text.JTextComponent
import sun.awt.AWTAccessor

object UnattendedHostEventHelper {
    private val logger = Logger.getInstance(UnattendedHostEventHelper::class.java)

    private fun getHostService(): LuxHostService = LuxHostService.getInstance()

    /**
     * Returns null without dispatching anything when conversion yields null. refEvent is used only
     * when a mouse event is converted.
     */
    fun convertAndDispatchLxEvent(session: ClientAppSession, lxEvent: LxEvent, target: Window, refEvent: MouseEvent? = null): AWTEvent? {
        val event = convertLxEvent(session.clientId, lxEvent, target, refEvent) ?: return null
        if (logger.isTraceEnabled) {
            logger.trace("Convert LX event $lxEvent to $event")
        }

        if (event is WindowEvent) {
          if (FocusManagerImpl.FOCUS_REQUESTS_LOG.isDebugEnabled) {
            FocusManagerImpl.FOCUS_REQUESTS_LOG.debug("Set focus for window $event", null)
          }

          // The toolkit peer's focused window is set directly only while this registry flag is
          // off. Gaining focus stores the event's window, losing focus clears it to null, and
          // other window event ids leave it unchanged.
          if (!Registry.`is`("ide.focusReconciler.focusedWindow.stateUpdate")) {
            when (event.id) {
              WindowEvent.WINDOW_GAINED_FOCUS -> IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(event.window)
              WindowEvent.WINDOW_LOST_FOCUS -> IdeToolkit.getInstance().keyboardFocusManagerPeer.setCurrentFocusedWindow(null)
            }
          }
        }
        else if (event is MouseEvent) {
            IdeMouseInfoPeer.processMouseEvent(event, target)
            // On MOUSE_EXITED the target's peer, read as a LuxWindowPeer, refreshes the cursor at
            // once.
            if (event.id == MouseEvent.MOUSE_EXITED) {
                AWTAccessor.getComponentAccessor().getPeer<LuxWindowPeer>(target).updateCursorImmediately()
            }
        }
        else if (lxEvent is LxInputMethodEvent) {
            if (lxEvent.selectPreviousCharacter) {
                selectPreviousCharacter(event.source)
            }
        }
        // Dispatching comes after the focus and mouse updates, so listeners see the state that
        // those updates set.
        IdeEventQueue.getInstance().dispatchEvent(event)
        return event
    }

    /**
     * Selects the one character that ends at the caret. For example, a caret at 5 selects 4..5,
     * and a caret at 0 does nothing. Sources that are neither editor components nor text
     * components are ignored.
     */
    private fun selectPreviousCharacter(editorComponent: Any) {
        // Editor
        if (editorComponent is EditorComponentImpl) {
            val editor = editorComponent.editor
            val caretPosition = editor.caretModel.offset
            if (caretPosition <= 0) return
            editor.selectionModel.setSelection(caretPosition - 1, caretPosition)
            return
        }
        // Simple TextField or TextArea
        if (editorComponent !is JTextComponent) return
        val caretPosition = editorComponent.caret.dot
        if (caretPosition <= 0) return
        editorComponent.select(caretPosition - 1, caretPosition)
    }

    /**
     * Unsupported event types throw through error(). A null result can come only from the fromLx
     * conversions.
     */
    private fun convertLxEvent(clientId: ClientId, e: LxEvent, target: Window, refEvent: MouseEvent?): AWTEvent? {
        return when (e) {
            is LxKeyEvent -> fromLx(e, clientId, target)
            is LxMouseEventBase -> fromLx(e, clientId, target, false, refEvent)
            is LxInputMethodEvent -> fromLx(e, clientId, target)
            is LxWindowEvent -> fromLx(e, clientId, target) { ref ->
                when (ref) {
                    // Maps the window reference carried by the event to a Window. A missing
                    // reference maps to null.
                    null -> null
                    is LxIdeFrameRef, is LxNonLuxWindowRef ->
                        IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow
                    is LxLuxWindowRef -> getHostService().getAdapter(ref.id)?.window
                    is LxPopupWindowRef -> {
                        // Popup windows can be looked up only through a controller session.
                        // Without one, the result is null and a warning is logged.
                        val controllerSession = getApplication().getControllerSessionOrNull()

                        val popupWindow = if (controllerSession == null)
                            null
                        else
                            BackendBeAbstractPopup.getPopupWindow(
                                ref.id,
                                controllerSession
                            )

                        if (popupWindow == null)
                            logger.warn("PopupId ${ref.id} is null during dispatching popupEvent")

                        popupWindow
                    }
                    else -> error("Unknown window ref $ref")
                }
            }
            else -> error("Unknown LxEvent $e")
        }
    }
}
