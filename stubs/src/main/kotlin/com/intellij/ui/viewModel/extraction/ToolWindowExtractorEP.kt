// Stand-in for the host IDE: a <toolWindowExtractor id mode/> registration fixing a tool window's mode.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.extensions.ExtensionPointName

class ToolWindowExtractorEP(val id: String, val mode: ToolWindowExtractorMode) {
  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<ToolWindowExtractorEP> = ExtensionPointName("com.intellij.toolWindowExtractor") { attrs ->
      val id = attrs["id"] ?: return@ExtensionPointName null
      ToolWindowExtractorEP(id, ToolWindowExtractorMode.valueOf(attrs["mode"] ?: return@ExtensionPointName null))
    }
  }
}
