// Stand-in for the host IDE: action helpers: the key of the inline actions a presentation carries; updating and
// performing an action.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.Key

object ActionUtil {
  @JvmField
  val INLINE_ACTIONS: Key<List<AnAction>> = Key.create("ActionUtil.inlineActions")

  /** Lets [action] update the presentation of [event]. */
  @JvmStatic
  fun updateAction(action: AnAction, event: AnActionEvent) = action.update(event)

  @JvmStatic
  fun performAction(action: AnAction, event: AnActionEvent) = action.actionPerformed(event)
}
