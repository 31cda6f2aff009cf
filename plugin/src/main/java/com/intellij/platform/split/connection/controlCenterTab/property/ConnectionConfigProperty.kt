package com.intellij.platform.split.connection.controlCenterTab.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit

/** One connection setting of type [T], edited in the tab as the text [value] under its [name]. */
abstract class ConnectionConfigProperty<T>(val name: String, text: String) {
  val value: IProperty<String> = Property(text)

  /** Calls [handler] with the value each time the setting changes while [lifetime] is alive. */
  open fun subscribeOnChange(lifetime: Lifetime, handler: (IProperty<String>) -> Unit) {
    value.change.advise(lifetime) { handler(value) }
  }
}

/** A duration setting: a number of [unit]s. */
class ConnectionConfigDurationProperty(name: String, text: String, unit: DurationUnit) : ConnectionConfigProperty<Duration>(name, text) {
  val unit: IProperty<DurationUnit> = Property(unit)

  override fun subscribeOnChange(lifetime: Lifetime, handler: (IProperty<String>) -> Unit) {
    super.subscribeOnChange(lifetime, handler)
    this.unit.change.advise(lifetime) { handler(value) }
  }
}

/** A whole-number setting, shown with its [suffix] (its unit). */
class ConnectionConfigIntProperty(name: String, text: String, val suffix: String) : ConnectionConfigProperty<Int>(name, text)
