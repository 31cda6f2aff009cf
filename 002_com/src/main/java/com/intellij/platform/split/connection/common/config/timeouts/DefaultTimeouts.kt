package com.intellij.platform.split.connection.common.config.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** The connections' default timeouts. */
object DefaultTimeouts {
  class Timeout(val value: Duration) {
    fun currentValue(): Duration = value
  }

  private val termination = Timeout(5.seconds)

  /** How long the end of a lifetime waits for a connection's work to finish. */
  fun terminationTimeout(): Timeout = termination
}
