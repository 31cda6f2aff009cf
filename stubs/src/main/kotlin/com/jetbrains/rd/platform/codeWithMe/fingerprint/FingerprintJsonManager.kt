// Stand-in for the host IDE: (rd platform) the project fingerprints kept in a JSON file of the config dir (one fingerprint a line here).
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

class FingerprintJsonManager {
  data class FingerprintEntry(val fingerprint: String)

  fun getProjectFingerprintFilePath(): Path = PathManager.getConfigDir().resolve("fingerprints.json")

  /** Adds [fingerprint] to the session fingerprints of the config dir (one a line). */
  fun writeSessionFingerprint(fingerprint: ClientFingerprint) {
    val file = PathManager.getConfigDir().resolve("session-fingerprints.json")
    Files.createDirectories(file.parent)
    Files.writeString(file, "\"${fingerprint.uri} ${fingerprint.fingerprint}\"\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND)
  }

  /** The fingerprints stored in [file], newest last; [onlyLast] keeps the newest only. */
  fun getFingerprints(file: Path, onlyLast: Boolean): List<FingerprintEntry> {
    if (!Files.exists(file)) return emptyList()
    val all = Files.readAllLines(file).map { it.trim().trim('"', ',', '[', ']') }.filter { it.isNotEmpty() }.map { FingerprintEntry(it) }
    return if (onlyLast) all.takeLast(1) else all
  }
}
