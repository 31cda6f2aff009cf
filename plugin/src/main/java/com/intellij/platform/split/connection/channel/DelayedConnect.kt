/*
 * When invoked, it calls awaitDelay with the gates and delay fixed at construction.
 */
package com.intellij.platform.split.connection.channel

internal class DelayedConnect(
  private val gates: Gates,
  private val delay: Long,
) {
  suspend operator fun invoke() {
    awaitDelay(gates = gates, delay = delay)
  }
}
