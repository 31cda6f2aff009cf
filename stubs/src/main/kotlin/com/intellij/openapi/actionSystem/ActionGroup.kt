// Stand-in for the host IDE: a group of actions (an action whose children are actions).
package com.intellij.openapi.actionSystem

abstract class ActionGroup(text: String? = null) : AnAction(text) {
  abstract fun getChildren(e: AnActionEvent?): Array<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup(text: String? = null) : ActionGroup(text) {
  private val actions = ArrayList<AnAction>()

  override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()

  fun add(action: AnAction) {
    actions += action
  }

  fun addAll(vararg actions: AnAction) {
    this.actions += actions
  }

  fun removeAll() = actions.clear()
}
