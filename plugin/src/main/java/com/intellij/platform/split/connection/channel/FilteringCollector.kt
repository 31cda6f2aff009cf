/*
 * A flow collector that passes accepted values to action and drops rejected ones.
 */
package com.intellij.platform.split.connection.channel

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector<T>(
  private val predicate: (T) -> Boolean,
  private val action: (T) -> Unit,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Both lambdas run inside emit, so a slow action holds up the next emission.
    if (predicate(value)) {
      action(value)
    }
  }
}
