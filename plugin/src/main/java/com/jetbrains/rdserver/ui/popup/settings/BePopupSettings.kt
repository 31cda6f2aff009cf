package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.util.Processor
import java.awt.Component
import java.awt.Dimension
import javax.swing.JComponent

/** How a popup shown on [session]'s client looks and behaves, as its builder was told. */
class BePopupSettings(val session: ClientAppSession) {
  var title: String? = null
  var adText: String? = null
  var footer: JComponent? = null
  var leftToolbarComponent: Component? = null
  var rightToolbarComponent: ActiveComponent? = null
  var pinCallback: Processor<in JBPopup?>? = null
  var cancelCallback: Computable<Boolean>? = null
  var dimensionServiceKey: String? = null
  var minimumSize: Dimension? = null
  var isRequestFocus: Boolean = true
  var isResizable: Boolean = false
  var isMovable: Boolean = false
  var isUseKeyForXYLocation: Boolean = false
  var isModal: Boolean = false
  var isCancelKeyEnabled: Boolean = true
  var isCancelOnClickOutside: Boolean = true
  var isCancelOnWindowDeactivation: Boolean = true
  var isCancelOnOtherWindowOpen: Boolean = false
  val popupListeners: MutableList<JBPopupListener?> = ArrayList()
}
