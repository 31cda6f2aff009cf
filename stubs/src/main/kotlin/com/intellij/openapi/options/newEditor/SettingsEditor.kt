// Stand-in for the host IDE: the settings dialog's editor; selecting a page shows it.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import java.awt.BorderLayout
import javax.swing.JPanel

open class SettingsEditor : JPanel(BorderLayout()) {
  var selected: Configurable? = null
    private set

  fun select(configurable: Configurable?) {
    selected = configurable
    removeAll()
    configurable?.createComponent()?.let { add(it, BorderLayout.CENTER) }
    revalidate()
  }
}
