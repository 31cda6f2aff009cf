package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.util.reactive.ViewableMap

/** The popups and balloons a client's session shows; disposed with the session's services. */
class BackendPopupModelHost(private val session: ClientAppSession) : Disposable {
  /** The session's popup model: its balloons by id. */
  class UiModel {
    val beBalloons: ViewableMap<Int, BeBalloon> = ViewableMap()
  }

  val uiModel: UiModel = UiModel()

  override fun dispose() = uiModel.beBalloons.clear()

  companion object {
    fun getInstance(session: ClientAppSession): BackendPopupModelHost = session.getService(BackendPopupModelHost::class.java)
  }
}
