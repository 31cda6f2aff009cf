// Stand-in for the host IDE: an application starter, found by command name from plugin.xml's <appStarter> entries.
package com.intellij.openapi.application

import com.intellij.ide.plugins.PluginXml

interface ApplicationStarter {
  val requiredModality: Int get() = NOT_IN_EDT

  fun premain(args: List<String>) {}

  fun main(args: List<String>) {}

  companion object {
    const val NOT_IN_EDT: Int = 0
    const val ANY_MODALITY: Int = 1

    @JvmStatic
    fun findStarter(key: String): ApplicationStarter? =
      PluginXml.find("appStarter", "id", key)?.get("implementation")?.let { PluginXml.newInstance(it) as ApplicationStarter }
  }
}
