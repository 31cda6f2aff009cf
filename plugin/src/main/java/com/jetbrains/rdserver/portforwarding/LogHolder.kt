/*
 * Exposes one shared logger whose category comes from PortForwardingManager rather than LogHolder
 * itself.
 */
package com.jetbrains.rdserver.portforwarding

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager

object LogHolder {
  val log = Logger.getInstance(PortForwardingManager::class.java)
}
