package com.jetbrains.rdserver.ui.feelLuckUi

import com.intellij.openapi.client.ClientAppSession

/**
 * For one client's session: whether code now may open a component popup (one shown as Swing on the backend)
 * instead of a model popup, and which UI interaction marker is current.
 */
class BackendFeelLuckyUiHelper(private val session: ClientAppSession) {
  private val componentPopupAllowed = ThreadLocal.withInitial { false }
  private val interactionMarker = ThreadLocal<Any?>()

  val isComponentPopupAllowed: Boolean get() = componentPopupAllowed.get()

  val currentInteractionMarker: Any? get() = interactionMarker.get()

  fun <T> allowComponentPopup(action: () -> T): T {
    val before = componentPopupAllowed.get()
    componentPopupAllowed.set(true)
    try { return action() } finally { componentPopupAllowed.set(before) }
  }

  fun <T> executeWithUiInteractionMarker(marker: Any?, action: () -> T): T {
    val before = interactionMarker.get()
    interactionMarker.set(marker)
    try { return action() } finally { interactionMarker.set(before) }
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = session.getService(BackendFeelLuckyUiHelper::class.java)
  }
}
