// Stand-in for the host IDE: the outcome of an asynchronous UI action.
package com.intellij.openapi.util

open class ActionCallback {
  @Volatile
  var isDone: Boolean = false
    private set

  fun setDone(): ActionCallback = apply { isDone = true }

  companion object {
    @JvmField
    val DONE: ActionCallback = ActionCallback().setDone()
  }
}
