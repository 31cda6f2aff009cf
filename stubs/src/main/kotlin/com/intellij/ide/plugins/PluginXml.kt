// Stand-in for the host IDE: reads the plug-in's META-INF/plugin.xml the way the host would and
// answers registrations (starters, services, extensions) from it.
package com.intellij.ide.plugins

import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

object PluginXml {
  /** Every element under <extensions> (and <applicationListeners>/<projectListeners>), as tag name to attribute maps. */
  val elements: List<Pair<String, Map<String, String>>> by lazy { read() }

  /** The plug-in's <name>. */
  val pluginName: String? by lazy {
    PluginXml::class.java.classLoader.getResource("META-INF/plugin.xml")?.openStream()?.use {
      DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it).getElementsByTagName("name").item(0)?.textContent
    }
  }

  fun elements(tag: String): List<Map<String, String>> = elements.filter { it.first == tag }.map { it.second }

  /** The implementation class registered for [tag] under attribute [keyAttr] = [key], or null. */
  fun find(tag: String, keyAttr: String, key: String): Map<String, String>? = elements(tag).firstOrNull { it[keyAttr] == key }

  fun newInstance(className: String): Any {
    val cls = Class.forName(className, true, PluginXml::class.java.classLoader)
    return cls.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
  }

  private fun read(): List<Pair<String, Map<String, String>>> {
    val url = PluginXml::class.java.classLoader.getResource("META-INF/plugin.xml") ?: return emptyList()
    val doc = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }
    val result = ArrayList<Pair<String, Map<String, String>>>()
    for (section in listOf("extensions", "applicationListeners", "projectListeners", "actions")) {
      val nodes = doc.getElementsByTagName(section)
      for (i in 0 until nodes.length) collect(nodes.item(i) as Element, result)
    }
    return result
  }

  private fun collect(parent: Element, into: MutableList<Pair<String, Map<String, String>>>) {
    val children = parent.childNodes
    for (i in 0 until children.length) {
      val child = children.item(i) as? Element ?: continue
      val attrs = LinkedHashMap<String, String>()
      for (a in 0 until child.attributes.length) child.attributes.item(a).let { attrs[it.nodeName] = it.nodeValue }
      into += child.tagName to attrs
      collect(child, into)
    }
  }
}
