// Stand-in for the host IDE: this machine's id, anonymised for a purpose (a SHA-256 over the purpose and
// the system's machine id file; null where the system has none).
package com.intellij.internal.statistic.eventLog.fus

import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

object MachineIdManager {
  fun getAnonymizedMachineId(purpose: String): String? {
    val file = listOf("/etc/machine-id", "/var/lib/dbus/machine-id").map(Path::of).firstOrNull(Files::isReadable) ?: return null
    val id = Files.readString(file).trim().ifEmpty { return null }
    val digest = MessageDigest.getInstance("SHA-256").digest("$purpose:$id".toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
  }
}
