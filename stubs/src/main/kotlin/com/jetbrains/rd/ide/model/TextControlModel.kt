// Stand-in for the host IDE: the generated protocol model of one backend text control (its reactive properties by name).
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.Property
import java.util.concurrent.ConcurrentHashMap

class TextControlModel(val id: TextControlId) {
  private val properties = ConcurrentHashMap<String, Property<*>>()

  @Suppress("UNCHECKED_CAST")
  fun <T> property(name: String): Property<T?> = properties.getOrPut(name) { Property<T?>(null) } as Property<T?>
}
