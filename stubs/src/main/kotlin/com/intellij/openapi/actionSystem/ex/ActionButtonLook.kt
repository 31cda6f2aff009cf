// Stand-in for the host IDE: how an action button's background is painted (a filled rounded rectangle when
// hovered or pressed).
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import java.awt.Graphics
import javax.swing.JComponent

open class ActionButtonLook {
  open fun paintBackground(g: Graphics, component: JComponent) {
    val state = (component as? ActionButtonComponent)?.getPopState() ?: ActionButtonComponent.NORMAL
    if (state == ActionButtonComponent.NORMAL) return
    g.color = if (state == ActionButtonComponent.PUSHED) Color(0xCFD1D6) else Color(0xDFE1E5)
    g.fillRoundRect(0, 0, component.width, component.height, 6, 6)
  }

  open fun updateUI() {}

  companion object {
    @JvmField
    val SYSTEM_LOOK: ActionButtonLook = ActionButtonLook()
  }
}
