// Stand-in for the host IDE: a plug-in's description.
package com.intellij.ide.plugins

interface IdeaPluginDescriptor {
  val pluginId: String
  val name: String
  val isEnabled: Boolean get() = true
  val productCode: String? get() = null
}
