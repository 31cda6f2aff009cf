// Stand-in for the host IDE: a panel made by the UI DSL. apply() checks the on-apply validations and, when they
// all pass, writes the components' values to their bound properties; reset() reads them back.
package com.intellij.openapi.ui

import java.awt.LayoutManager
import javax.swing.JPanel

open class DialogPanel(layout: LayoutManager) : JPanel(layout) {
  val applyCallbacks: MutableList<() -> Unit> = ArrayList()
  val resetCallbacks: MutableList<() -> Unit> = ArrayList()
  val validations: MutableList<() -> ValidationInfo?> = ArrayList()

  fun validateAll(): List<ValidationInfo> = validations.mapNotNull { it() }

  fun apply() {
    if (validateAll().isEmpty()) applyCallbacks.forEach { it() }
  }

  fun reset() = resetCallbacks.forEach { it() }
}
