package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import java.nio.file.Files
import java.nio.file.Paths

/** Checks the folder the host is installed in before it starts hosting. */
object CustomInstallPathHelper {
  private val LOG = Logger.getInstance(CustomInstallPathHelper::class.java)

  @JvmStatic
  fun checkPath() {
    val home = Paths.get(PathManager.getHomePath())
    check(Files.isDirectory(home)) { "The install path is not a folder: $home" }
    if (home.toString().any { it.isWhitespace() }) LOG.warn("The install path has white space in it: $home")
  }
}
