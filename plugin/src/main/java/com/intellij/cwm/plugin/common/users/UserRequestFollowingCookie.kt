package com.intellij.cwm.plugin.common.users

/** Marks follow requests that this side makes, so that their echo from the model is not taken for a request from others. */
object UserRequestFollowingCookie {
  private val local = ThreadLocal.withInitial { false }

  val isLocalChange: Boolean get() = local.get()

  fun using(action: () -> Unit) {
    val previous = local.get()
    local.set(true)
    try { action() } finally { local.set(previous) }
  }
}
