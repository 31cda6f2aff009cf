// Stand-in for the host IDE: a property the UI DSL binds a component to.
package com.intellij.ui.dsl.builder

import kotlin.reflect.KMutableProperty0

interface MutableProperty<T> {
  fun get(): T

  fun set(value: T)
}

fun <T : Any> KMutableProperty0<T>.toNullableProperty(): MutableProperty<T?> = object : MutableProperty<T?> {
  override fun get(): T? = this@toNullableProperty.get()

  override fun set(value: T?) {
    if (value != null) this@toNullableProperty.set(value)
  }
}
