// Stand-in for the host IDE: the background of a main-toolbar widget in a pop state (hovered or pressed).
package com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar

import com.intellij.openapi.actionSystem.ActionButtonComponent
import java.awt.Color
import javax.swing.JComponent

fun getHeaderBackgroundColor(component: JComponent, state: Int): Color =
  if (state == ActionButtonComponent.PUSHED) Color(0xCFD1D6) else Color(0xDFE1E5)
