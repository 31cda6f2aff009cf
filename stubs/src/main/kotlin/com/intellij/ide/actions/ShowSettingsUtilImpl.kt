// Stand-in for the host IDE: the settings pages registered in plugin.xml (<applicationConfigurable>,
// <projectConfigurable>), as one group.
package com.intellij.ide.actions

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun getConfigurableGroups(project: Project?, withIdeSettings: Boolean): Array<ConfigurableGroup> {
    val tags = if (withIdeSettings) listOf("applicationConfigurable", "projectConfigurable") else listOf("projectConfigurable")
    val pages = tags.flatMap { PluginXml.elements(it) }.mapNotNull { it["instance"] ?: it["implementation"] }
      .map { PluginXml.newInstance(it) as Configurable }
    return arrayOf(object : ConfigurableGroup {
      override fun getDisplayName() = "Settings"
      override fun getConfigurables() = pages.toTypedArray()
    })
  }
}
