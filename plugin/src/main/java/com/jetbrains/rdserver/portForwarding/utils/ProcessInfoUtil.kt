package com.jetbrains.rdserver.portForwarding.utils

import java.io.File

/** Reads what the current OS tells about a process, by pid. */
abstract class ProcessInfoUtil {
  class ProcessInfo(val pid: Int, val commandLine: String?)

  abstract operator fun get(pid: Int): ProcessInfo

  /** Linux: the NUL-separated /proc/<pid>/cmdline. */
  private object Proc : ProcessInfoUtil() {
    override fun get(pid: Int): ProcessInfo {
      val args = File("/proc/$pid/cmdline").takeIf { it.canRead() }?.readText()?.split('\u0000')?.filter { it.isNotEmpty() }
      return ProcessInfo(pid, args?.takeIf { it.isNotEmpty() }?.joinToString(" "))
    }
  }

  /** Other systems: what the JDK's process handle knows. */
  private object Jdk : ProcessInfoUtil() {
    override fun get(pid: Int): ProcessInfo =
      ProcessInfo(pid, ProcessHandle.of(pid.toLong()).flatMap { it.info().commandLine() }.orElse(null))
  }

  companion object {
    fun getForCurrentOs(): ProcessInfoUtil = if (File("/proc/self/cmdline").canRead()) Proc else Jdk
  }
}
