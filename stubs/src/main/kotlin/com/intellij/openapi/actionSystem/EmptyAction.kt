// Stand-in for the host IDE: an action that does nothing (a placeholder).
package com.intellij.openapi.actionSystem

open class EmptyAction : AnAction() {
  override fun actionPerformed(e: AnActionEvent) {}
}
