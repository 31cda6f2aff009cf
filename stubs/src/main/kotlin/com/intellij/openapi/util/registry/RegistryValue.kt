// Stand-in for the host IDE: one registry key; its listeners are kept until their disposable is disposed.
package com.intellij.openapi.util.registry

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.CopyOnWriteArrayList

class RegistryValue(val key: String) {
  private val listeners = CopyOnWriteArrayList<RegistryValueListener>()

  fun asBoolean(): Boolean = Registry.`is`(key)

  fun asInteger(): Int = Registry.intValue(key, 0)

  /** The key's colour, written as hex RGB ("ff00ff" or "#ff00ff"); [default] when unset or not a colour. */
  fun asColor(default: java.awt.Color?): java.awt.Color? =
    System.getProperty(key)?.removePrefix("#")?.toIntOrNull(16)?.let { java.awt.Color(it) } ?: default

  fun setValue(value: String) {
    System.setProperty(key, value)
    listeners.forEach { it.afterValueChanged(this) }
  }

  fun addListener(listener: RegistryValueListener, parentDisposable: Disposable) {
    listeners.add(listener)
    Disposer.register(parentDisposable) { listeners.remove(listener) }
  }
}
