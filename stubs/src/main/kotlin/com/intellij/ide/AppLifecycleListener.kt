// Stand-in for the host IDE: application life-cycle events.
package com.intellij.ide

interface AppLifecycleListener {
  fun appFrameCreated(commandLineArgs: List<String>) {}
  fun appStarted() {}
  fun appClosing() {}
}
