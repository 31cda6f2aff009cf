// Stand-in for the host IDE: the data providers registered on Swing components.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataProvider
import java.util.WeakHashMap
import javax.swing.JComponent

object DataManager {
  private val providers = WeakHashMap<JComponent, DataProvider>()

  @JvmStatic
  fun registerDataProvider(component: JComponent, provider: DataProvider) = synchronized(providers) { providers[component] = provider }

  @JvmStatic
  fun removeDataProvider(component: JComponent) = synchronized(providers) { providers.remove(component) }

  @JvmStatic
  fun getInstance(): DataManager = this

  /** The data context of [component]: the data of its providers. */
  fun getDataContext(component: java.awt.Component): com.intellij.openapi.actionSystem.DataContext =
    com.intellij.openapi.actionSystem.DataContext { id -> (component as? JComponent)?.let { getData(it, id) } }

  /** The data for [dataId] from the provider of [component] or its nearest parent with one. */
  @JvmStatic
  fun getData(component: JComponent, dataId: String): Any? {
    var c: java.awt.Component? = component
    while (c != null) {
      (c as? JComponent)?.let { synchronized(providers) { providers[it] } }?.getData(dataId)?.let { return it }
      c = c.parent
    }
    return null
  }
}
