// Stand-in for the host IDE: a panel that shows "Loading..." over its content until loading stops.
package com.intellij.ui.components

import com.intellij.openapi.Disposable
import java.awt.BorderLayout
import java.awt.LayoutManager
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants

class JBLoadingPanel(layout: LayoutManager, @Suppress("UNUSED_PARAMETER") parent: Disposable) : JPanel(BorderLayout()) {
  val contentPanel: JPanel = JPanel(layout)
  private val loadingLabel = JLabel("Loading...", SwingConstants.CENTER)

  init {
    super.addImpl(contentPanel, BorderLayout.CENTER, -1)
  }

  val isLoading: Boolean get() = loadingLabel.parent != null

  fun startLoading() {
    if (!isLoading) super.addImpl(loadingLabel, BorderLayout.NORTH, -1)
    revalidate()
  }

  fun stopLoading() {
    remove(loadingLabel)
    revalidate()
  }

  /** Components added to the panel go to its content. */
  override fun addImpl(comp: java.awt.Component, constraints: Any?, index: Int) = contentPanel.add(comp, constraints, index)
}
