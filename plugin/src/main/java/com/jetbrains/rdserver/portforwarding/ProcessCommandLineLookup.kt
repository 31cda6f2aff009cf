/*
 * Each call re-reads the current OS's process info and returns the commandLine of the entry at
 * processIndex, which may be null.
 */
package com.jetbrains.rdserver.portforwarding

import com.jetbrains.rdserver.portForwarding.utils.ProcessInfoUtil

class ProcessCommandLineLookup(private val processIndex: Int) {
  fun commandLine(): String? {
    return ProcessInfoUtil.getForCurrentOs()[processIndex].commandLine
  }
}
