package com.jetbrains.rdserver.portforwarding

import com.intellij.openapi.diagnostic.Logger

object LogHolder {
  val log = Logger.getInstance(PortForwardingManager::class.java)
}
