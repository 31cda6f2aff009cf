// Stand-in for the host IDE: the IDE's home, config and log folders (system properties idea.home.path,
// idea.config.path, idea.log.path; by default the working folder and ~/.remotedev/{config,log}).
package com.intellij.openapi.application

import java.nio.file.Path
import java.nio.file.Paths

object PathManager {
  private fun userDir(sub: String): Path = Paths.get(System.getProperty("user.home"), ".remotedev", sub)

  @JvmStatic
  fun getHomePath(): String = System.getProperty("idea.home.path") ?: Paths.get("").toAbsolutePath().toString()

  @JvmStatic
  fun getConfigDir(): Path = System.getProperty("idea.config.path")?.let { Paths.get(it) } ?: userDir("config")

  @JvmStatic
  fun getOriginalConfigDir(): Path = getConfigDir()

  @JvmStatic
  fun getLogPath(): String = System.getProperty("idea.log.path") ?: userDir("log").toString()
}
