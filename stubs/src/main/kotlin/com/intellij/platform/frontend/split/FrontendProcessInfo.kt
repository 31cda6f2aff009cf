// Stand-in for the host IDE: facts about a split-mode frontend process (a controller when frontend.controller is set).
package com.intellij.platform.frontend.split

object FrontendProcessInfo {
  @JvmStatic
  fun isController(): Boolean = System.getProperty("frontend.controller")?.toBoolean() ?: false
}
