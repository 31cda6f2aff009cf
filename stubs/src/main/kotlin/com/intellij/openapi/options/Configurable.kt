// Stand-in for the host IDE: a settings page (a Swing component that edits some settings).
package com.intellij.openapi.options

import javax.swing.JComponent

interface UnnamedConfigurable {
  fun createComponent(): JComponent?
  fun isModified(): Boolean = false
  @Throws(ConfigurationException::class)
  fun apply() {}
  fun reset() {}
  fun disposeUIResources() {}
}

interface Configurable : UnnamedConfigurable {
  fun getDisplayName(): String
  fun getHelpTopic(): String? = null
}

interface ConfigurableGroup {
  fun getDisplayName(): String
  fun getConfigurables(): Array<Configurable>
}

open class ConfigurationException(message: String?, val title: String? = null) : Exception(message)
