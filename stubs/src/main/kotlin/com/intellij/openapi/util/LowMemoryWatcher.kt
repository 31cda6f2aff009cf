// Stand-in for the host IDE: tells its watchers when memory runs low. The stand-in host reports low memory
// when the JVM's largest heap pool passes 95% of its size after a collection.
package com.intellij.openapi.util

import java.lang.management.ManagementFactory
import java.lang.management.MemoryType
import java.util.concurrent.CopyOnWriteArrayList
import javax.management.NotificationEmitter

class LowMemoryWatcher private constructor(private val runnable: Runnable) {
  fun stop() {
    watchers.remove(this)
  }

  companion object {
    private val watchers = CopyOnWriteArrayList<LowMemoryWatcher>()

    init {
      val pool = ManagementFactory.getMemoryPoolMXBeans()
        .filter { it.type == MemoryType.HEAP && it.isCollectionUsageThresholdSupported && it.usage.max > 0 }
        .maxByOrNull { it.usage.max }
      if (pool != null) {
        pool.collectionUsageThreshold = pool.usage.max * 95 / 100
        (ManagementFactory.getMemoryMXBean() as NotificationEmitter).addNotificationListener({ _, _ -> onLowMemory() }, null, null)
      }
    }

    @JvmStatic
    fun register(runnable: Runnable): LowMemoryWatcher = LowMemoryWatcher(runnable).also { watchers.add(it) }

    /** Runs every registered watcher. */
    @JvmStatic
    fun onLowMemory() = watchers.forEach { it.runnable.run() }
  }
}
