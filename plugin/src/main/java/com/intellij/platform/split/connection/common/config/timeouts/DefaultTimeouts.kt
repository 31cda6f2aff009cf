package com.intellij.platform.split.connection.common.config.timeouts

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/** The connections' default timeouts. */
object DefaultTimeouts {
  class Timeout(val value: Duration) {
    fun currentValue(): Duration = value
    fun current(): Duration = value
  }

  class Limit(private val value: Long) {
    fun current(): Long = value
  }

  private val termination = Timeout(5.seconds)
  private val check = Timeout(10.seconds)
  private val connect = Timeout(30.seconds)
  private val retryDelay = Timeout(1.minutes)
  private val sizeLimit = Limit(256L * 1024 * 1024)

  /** How long the end of a lifetime waits for a connection's work to finish. */
  fun terminationTimeout(): Timeout = termination

  /** How often the wire cache checks its entries. */
  fun cachedRetryDelay(): Timeout = retryDelay

  /** How many unsent bytes a wire may hold before the cache drops it. */
  fun sizeLimitBytes(): Limit = sizeLimit

  /** How long a new transport has to send its accepting frame. */
  fun checkTimeout(): Timeout = check

  /** How long a connection waits for any transport. */
  fun connectTimeout(): Timeout = connect
}
