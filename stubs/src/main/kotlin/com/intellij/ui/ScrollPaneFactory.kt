// Stand-in for the host IDE: scroll panes, with or without a border.
package com.intellij.ui

import java.awt.Component
import javax.swing.BorderFactory
import javax.swing.JScrollPane

object ScrollPaneFactory {
  @JvmStatic
  fun createScrollPane(view: Component?, withoutBorder: Boolean): JScrollPane =
    JScrollPane(view).apply { if (withoutBorder) border = BorderFactory.createEmptyBorder() }

  @JvmStatic
  fun createScrollPane(view: Component?): JScrollPane = JScrollPane(view)
}
