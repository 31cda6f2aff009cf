// Stand-in for the host IDE: the name the local user shows to others (the system user's name unless set).
package com.intellij.remoteDev.util

object LocalUserSettings {
  @Volatile
  var userName: String = System.getProperty("user.name") ?: ""
}
