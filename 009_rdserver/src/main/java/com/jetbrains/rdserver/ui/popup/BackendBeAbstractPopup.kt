package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.client.ClientAppSession
import java.awt.Window
import java.util.concurrent.ConcurrentHashMap

/** A popup the backend shows on a client. The backend windows of shown popups are kept by session and popup id. */
open class BackendBeAbstractPopup {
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
