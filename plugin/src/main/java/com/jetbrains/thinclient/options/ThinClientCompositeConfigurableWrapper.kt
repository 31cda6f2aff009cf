package com.jetbrains.thinclient.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

// A remote page with a local child page below it: one page to the settings dialog.
class ThinClientCompositeConfigurableWrapper(
  private val remotePage: ThinClientRemoteConfigurable,
  private val child: Configurable,
) : HierarchicalConfigurable, SearchableConfigurable, RemoteConfigurableMarker {
  override fun getId(): String = remotePage.getId()

  override fun getDisplayName(): String = remotePage.getDisplayName()

  override fun getParentId(): String? = remotePage.getParentId()

  override fun addChild(configurable: Configurable?): HierarchicalConfigurable =
    if (configurable == null) this else ThinClientCompositeConfigurableWrapper(remotePage, configurable)

  override fun createComponent(): JComponent = JPanel(BorderLayout()).apply {
    remotePage.createComponent()?.let { add(it, BorderLayout.CENTER) }
    child.createComponent()?.let { add(it, BorderLayout.SOUTH) }
  }

  override fun isModified(): Boolean = remotePage.isModified() || child.isModified()

  override fun apply() {
    remotePage.apply()
    child.apply()
  }

  override fun reset() {
    remotePage.reset()
    child.reset()
  }

  override fun disposeUIResources() {
    remotePage.disposeUIResources()
    child.disposeUIResources()
  }
}
