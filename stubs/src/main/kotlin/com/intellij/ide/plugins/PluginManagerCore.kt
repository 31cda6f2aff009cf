// Stand-in for the host IDE: plug-in facts (the plug-in runs from its built classes, not from sources).
package com.intellij.ide.plugins

object PluginManagerCore {
  @JvmStatic
  fun isRunningFromSources(): Boolean = false
}
