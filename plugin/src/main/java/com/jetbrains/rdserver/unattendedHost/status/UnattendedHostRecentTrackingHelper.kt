package com.jetbrains.rdserver.unattendedHost.status

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** Keeps this host's status file fresh, so that tools listing recent hosts see it as alive. */
object UnattendedHostRecentTrackingHelper {
  private const val RENEWAL_SECONDS = 60L
  private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "UnattendedHostStatus").apply { isDaemon = true } }
  private var renewal: ScheduledFuture<*>? = null

  val statusFile get() = PathManager.getConfigDir().resolve("unattended-host.status")

  @JvmStatic
  @Synchronized
  fun startCommonStatusRenewal() {
    if (renewal != null) return
    renewal = executor.scheduleAtFixedRate(::renew, 0, RENEWAL_SECONDS, TimeUnit.SECONDS)
  }

  private fun renew() {
    Files.createDirectories(statusFile.parent)
    Files.writeString(statusFile, "${ProcessHandle.current().pid()} ${System.currentTimeMillis()}\n")
  }
}
