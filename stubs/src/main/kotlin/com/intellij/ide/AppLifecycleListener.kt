// Stand-in for the host IDE: application life-cycle events.
package com.intellij.ide

import com.intellij.util.messages.Topic

interface AppLifecycleListener {
  fun appFrameCreated(commandLineArgs: List<String>) {}
  fun appStarted() {}
  fun appClosing() {}

  companion object {
    @JvmField
    val TOPIC: Topic<AppLifecycleListener> = Topic("application life cycle", AppLifecycleListener::class.java)
  }
}
