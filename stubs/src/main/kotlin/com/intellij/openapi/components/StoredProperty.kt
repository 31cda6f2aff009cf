// Stand-in for the host IDE: one value of a persisted state (see BaseState), named after the field it backs.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StoredProperty<T>(private val defaultValue: T) : ReadWriteProperty<Any, T> {
  var name: String? = null
    private set
  private var value: T = defaultValue

  operator fun provideDelegate(thisRef: Any, property: KProperty<*>): StoredProperty<T> = apply { name = property.name }

  override fun getValue(thisRef: Any, property: KProperty<*>): T = value

  override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
    this.value = value
  }

  fun isEqualToDefault(): Boolean = value == defaultValue
}
