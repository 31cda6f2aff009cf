package com.jetbrains.rdserver.portForwarding.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object LsofInfoUtil {
  /** Pids of the processes with a socket on [port], as `lsof` lists them; empty when there are none or lsof is missing. */
  suspend fun getPidsUsingPort(port: Int): List<Int> = withContext(Dispatchers.IO) {
    val process = try {
      ProcessBuilder("lsof", "-t", "-n", "-P", "-i", ":$port").redirectErrorStream(true).start()
    }
    catch (e: java.io.IOException) {
      return@withContext emptyList()
    }
    val output = process.inputStream.bufferedReader().use { it.readText() }
    process.waitFor()
    output.lines().mapNotNull { it.trim().toIntOrNull() }.distinct()
  }
}
