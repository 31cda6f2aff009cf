// Stand-in for the host IDE: the mode the IDE was started in (a remote-development host when idea.remote.dev.host is set).
package com.intellij.idea

object AppMode {
  @JvmStatic
  fun isRemoteDevHost(): Boolean = System.getProperty("idea.remote.dev.host")?.toBoolean() ?: false
}
