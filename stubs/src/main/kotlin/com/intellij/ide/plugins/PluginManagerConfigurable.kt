// Stand-in for the host IDE: the plug-in manager's settings page; it lists the plug-in read from plugin.xml.
package com.intellij.ide.plugins

import com.intellij.openapi.options.Configurable
import javax.swing.JComponent
import javax.swing.JLabel

open class PluginManagerConfigurable : Configurable {
  override fun getDisplayName(): String = "Plugins"

  override fun createComponent(): JComponent = JLabel(PluginXml.pluginName ?: "")
}
