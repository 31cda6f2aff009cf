// Stand-in for the host IDE: which product this is (the stand-in host reads idea.platform.prefix).
package com.intellij.util

object PlatformUtils {
  private val prefix: String get() = System.getProperty("idea.platform.prefix") ?: "idea"

  @JvmStatic fun isCLion(): Boolean = prefix == "CLion"
  @JvmStatic fun isAppCode(): Boolean = prefix == "AppCode"
  /** Whether this is the thin client rather than a full IDE. */
  @JvmStatic fun isJetBrainsClient(): Boolean = prefix == "ThinClient"
}
