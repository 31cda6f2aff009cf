package com.intellij.platform.split.connection.channel

import kotlin.time.Duration

/** Holds the delay to wait before the next attempt. */
interface DelayProvider {
  fun setDelay(value: Duration)
  fun getDelay(): Duration
}
