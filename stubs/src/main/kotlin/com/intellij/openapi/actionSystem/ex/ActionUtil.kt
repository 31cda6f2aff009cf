// Stand-in for the host IDE: action helpers: the key of the inline actions a presentation carries.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.util.Key

object ActionUtil {
  @JvmField
  val INLINE_ACTIONS: Key<List<AnAction>> = Key.create("ActionUtil.inlineActions")
}
