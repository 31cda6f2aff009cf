// Stand-in for the host IDE (split mode): what a backend tells a client about its product and plug-ins (plain data).
package com.intellij.platform.split.connection.model

class PluginInfo(private val name: String, private val id: String, private val version: String) {
  fun name(): String = name
  fun id(): String = id
  fun version(): String = version
}

class ProductInfo(
  private val id: Boolean,
  private val plugins: List<PluginInfo>,
  private val version: String,
  private val buildNumber: String,
) {
  fun id(): Boolean = id
  fun plugins(): List<PluginInfo> = plugins
  fun version(): String = version
  fun buildNumber(): String = buildNumber
}
