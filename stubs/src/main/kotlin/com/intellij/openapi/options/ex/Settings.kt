// Stand-in for the host IDE: the settings of an open settings dialog, offered through the data key [KEY]; select() asks to show a page.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import org.jetbrains.concurrency.Promise

abstract class Settings(val groups: List<ConfigurableGroup>) {
  fun select(configurable: Configurable?): Promise<in Any> = selectImpl(configurable)

  protected abstract fun selectImpl(configurable: Configurable?): Promise<in Any>

  companion object {
    @JvmField
    val KEY: DataKey<Settings> = DataKey.create("options.settings")
  }
}
