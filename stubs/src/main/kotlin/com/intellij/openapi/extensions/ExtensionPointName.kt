// Stand-in for the host IDE: an extension point. Its extensions are the plugin.xml elements named by the part
// of the point's name after "com.intellij.", made from their "implementation" class or, for bean points,
// by the point's own factory from the element's attributes.
package com.intellij.openapi.extensions

import com.intellij.ide.plugins.PluginXml
import com.intellij.openapi.project.Project

class ExtensionPointName<T : Any>(val name: String, private val factory: (Map<String, String>) -> T?) {
  @Suppress("UNCHECKED_CAST")
  constructor(name: String) : this(name, { attrs -> attrs["implementation"]?.let { PluginXml.newInstance(it) as T } })

  private val tag = name.removePrefix("com.intellij.")

  val extensionList: List<T> by lazy { PluginXml.elements(tag).mapNotNull(factory) }

  val extensions: List<T> get() = extensionList

  fun getExtensions(project: Project?): List<T> = extensionList

  fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull(predicate)

  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}
