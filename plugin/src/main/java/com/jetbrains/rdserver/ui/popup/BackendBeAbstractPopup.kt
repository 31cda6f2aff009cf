package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.jetbrains.rdserver.ui.popup.settings.BeListPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import java.awt.Window
import java.util.concurrent.ConcurrentHashMap

/** A popup the backend shows on a client. The backend windows of shown popups are kept by session and popup id. */
open class BackendBeAbstractPopup(val settings: BePopupSettings, contentProvider: BeListPopupContentProvider<*>) : JBPopup {
  var contentProvider: BeListPopupContentProvider<*> = contentProvider
    private set

  private var visible = false

  fun setPopupContentProvider(provider: BeListPopupContentProvider<*>) {
    contentProvider = provider
  }

  /** Shows the popup on the client. */
  fun show() {
    visible = true
    settings.popupListeners.forEach { it?.beforeShown(LightweightWindowEvent(this)) }
  }

  override fun isVisible(): Boolean = visible

  override fun cancel() {
    if (!visible) return
    visible = false
    settings.popupListeners.forEach { it?.onClosed(LightweightWindowEvent(this, false)) }
  }

  override fun dispose() = cancel()

  companion object {
    private val popupWindows = ConcurrentHashMap<Pair<ClientAppSession, Int>, Window>()

    /** The backend window of the popup with [id] shown to [session], or null. */
    fun getPopupWindow(id: Int, session: ClientAppSession): Window? = popupWindows[session to id]

    fun registerPopupWindow(id: Int, session: ClientAppSession, window: Window) {
      popupWindows[session to id] = window
    }

    fun unregisterPopupWindow(id: Int, session: ClientAppSession) {
      popupWindows.remove(session to id)
    }
  }
}
