// Stand-in for the host IDE: whether an action ran.
package com.intellij.openapi.actionSystem

class AnActionResult private constructor(val isPerformed: Boolean) {
  companion object {
    @JvmField val PERFORMED = AnActionResult(true)
    @JvmField val IGNORED = AnActionResult(false)
  }
}
