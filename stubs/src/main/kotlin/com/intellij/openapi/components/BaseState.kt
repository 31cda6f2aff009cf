// Stand-in for the host IDE: a component's persisted state, whose values are stored properties made by [property].
package com.intellij.openapi.components

abstract class BaseState {
  private val properties = ArrayList<StoredProperty<Any>>()

  @Suppress("UNCHECKED_CAST")
  protected fun <T> property(defaultValue: T): StoredProperty<T> =
    StoredProperty(defaultValue).also { properties.add(it as StoredProperty<Any>) }

  fun __getProperties(): MutableList<StoredProperty<Any>> = properties
}
