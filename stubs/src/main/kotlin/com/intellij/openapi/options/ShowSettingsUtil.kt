// Stand-in for the host IDE: shows settings pages. Each page's component is shown in a modal dialog
// (headless: the page is created and reset only); OK applies it.
package com.intellij.openapi.options

import com.intellij.openapi.project.Project
import java.awt.GraphicsEnvironment
import javax.swing.JOptionPane
import javax.swing.JTabbedPane

open class ShowSettingsUtil {
  open fun editConfigurable(project: Project?, configurable: Configurable): Boolean {
    val component = configurable.createComponent()
    configurable.reset()
    if (GraphicsEnvironment.isHeadless() || component == null) return false
    val ok = JOptionPane.showConfirmDialog(null, component, configurable.getDisplayName(), JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION
    if (ok && configurable.isModified()) configurable.apply()
    return ok
  }

  open fun showSettingsDialog(project: Project?, vararg groups: ConfigurableGroup) {
    val pages = groups.flatMap { it.getConfigurables().toList() }
    if (GraphicsEnvironment.isHeadless()) return
    val tabs = JTabbedPane()
    pages.forEach { page -> page.createComponent()?.let { page.reset(); tabs.addTab(page.getDisplayName(), it) } }
    if (JOptionPane.showConfirmDialog(null, tabs, "Settings", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
      pages.filter { it.isModified() }.forEach { it.apply() }
    }
    pages.forEach { it.disposeUIResources() }
  }

  companion object {
    private val instance = ShowSettingsUtil()

    @JvmStatic
    fun getInstance(): ShowSettingsUtil = instance
  }
}
