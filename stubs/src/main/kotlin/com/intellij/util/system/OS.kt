// Stand-in for the host IDE: the operating system this runs on.
package com.intellij.util.system

import com.intellij.openapi.util.SystemInfoRt

enum class OS {
  Windows, macOS, Linux, Other;

  companion object {
    @JvmField
    val CURRENT: OS = when {
      SystemInfoRt.isWindows -> Windows
      SystemInfoRt.isMac -> macOS
      SystemInfoRt.isLinux -> Linux
      else -> Other
    }
  }
}
