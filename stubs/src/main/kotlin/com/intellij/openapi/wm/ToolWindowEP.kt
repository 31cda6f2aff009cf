// Stand-in for the host IDE: a <toolWindow id factoryClass/> registration.
package com.intellij.openapi.wm

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.extensions.ExtensionPointName

class ToolWindowEP(val id: String, val factoryClass: String?) {
  fun getToolWindowFactory(): ToolWindowFactory? = factoryClass?.let { PluginXml.newInstance(it) as ToolWindowFactory }

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ToolWindowEP> = ExtensionPointName("com.intellij.toolWindow") { attrs ->
      attrs["id"]?.let { ToolWindowEP(it, attrs["factoryClass"]) }
    }
  }
}
