// Stand-in for the host IDE: usage statistics of the IDE's life cycle (the stand-in host collects none).
package com.intellij.featureStatistics.fusCollectors

object LifecycleUsageTriggerCollector {
  @JvmStatic
  fun onIdeStart() {}
}
