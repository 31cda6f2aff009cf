/*
 * Holds a delay that any thread can set or read; it starts at zero until setDelay is called.
 */
package com.intellij.platform.split.connection.channel

import java.util.concurrent.atomic.AtomicReference

import kotlin.time.Duration

internal class DelayHolder : DelayProvider {
  private val delayRef = AtomicReference(Duration.ZERO)

  override fun setDelay(value: Duration) {
    delayRef.set(value)
  }

  override fun getDelay(): Duration {
    return delayRef.get()
  }
}
