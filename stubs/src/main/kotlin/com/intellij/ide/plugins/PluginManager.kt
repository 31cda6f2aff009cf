// Stand-in for the host IDE: the loaded plug-ins, here only the one read from META-INF/plugin.xml.
package com.intellij.ide.plugins

object PluginManager {
  private val self = object : IdeaPluginDescriptor {
    override val pluginId: String get() = PluginXml.pluginName ?: ""
    override val name: String get() = PluginXml.pluginName ?: ""
  }

  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> = arrayOf(self)
}
