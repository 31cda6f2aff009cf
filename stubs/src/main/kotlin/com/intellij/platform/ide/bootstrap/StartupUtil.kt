// Stand-in for the host IDE: its start sequence. The host's start is not here, so there is no
// initial-start barrier to wait for.
package com.intellij.platform.ide.bootstrap

import kotlinx.coroutines.CompletableDeferred

object StartupUtil {
  @JvmField
  var isInitialStart: CompletableDeferred<Any>? = null
}
