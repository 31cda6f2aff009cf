// Stand-in for the host IDE: plug-in facts (the plug-in runs from its built classes, not from sources; the
// loaded plug-ins are PluginManager's, known from the start).
package com.intellij.ide.plugins

import java.util.concurrent.CompletableFuture

object PluginManagerCore {
  @JvmStatic
  fun isRunningFromSources(): Boolean = false

  /** Whether [vendor] is the host's maker: the stand-in host has no vendor list, so none is. */
  @JvmStatic
  fun isDevelopedByJetBrains(vendor: String?): Boolean = false

  @JvmStatic
  fun arePluginsInitialized(): Boolean = true

  @JvmStatic
  fun getPlugins(): Array<IdeaPluginDescriptor> = PluginManager.getPlugins()

  fun getEnabledPluginRawList(): CompletableFuture<List<IdeaPluginDescriptor>> =
    CompletableFuture.completedFuture(getPlugins().filter { it.isEnabled })
}
