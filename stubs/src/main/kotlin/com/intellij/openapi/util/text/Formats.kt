// Stand-in for the host IDE: human-readable durations.
package com.intellij.openapi.util.text

import java.time.Duration

object Formats {
  /** The duration as "1 h 2 m 3 s 4 ms", leaving out zero parts. */
  @JvmStatic
  fun formatDuration(duration: Duration): String = formatDuration(duration.toMillis())

  @JvmStatic
  fun formatDuration(millis: Long): String {
    val parts = listOf(millis / 3_600_000 to "h", millis / 60_000 % 60 to "m", millis / 1000 % 60 to "s", millis % 1000 to "ms")
      .filter { it.first != 0L }
    return if (parts.isEmpty()) "0 ms" else parts.joinToString(" ") { "${it.first} ${it.second}" }
  }
}
