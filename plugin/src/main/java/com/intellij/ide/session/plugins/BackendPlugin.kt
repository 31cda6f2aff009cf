package com.intellij.ide.session.plugins

import com.intellij.openapi.extensions.PluginId
import com.intellij.util.Producer

// A plug-in of the backend as a client sees it; whether it is enabled is asked when needed.
class BackendPlugin(val name: String, val id: PluginId, val version: String, private val enabled: Producer<Boolean>) {
  val isEnabled: Boolean get() = enabled.produce()
}
