package com.jetbrains.rdserver.portforwarding

import com.jetbrains.rdserver.portForwarding.utils.LsofInfoUtil

/**
 * Finds the pids using the provided port.
 */
class PidsUsingPortFinder(private val port: Int) {
  suspend operator fun invoke(): List<Int> {
    return LsofInfoUtil.getPidsUsingPort(port)
  }
}
