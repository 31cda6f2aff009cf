/*
 * Collects the hub's event flow and runs action on each event that predicate accepts.
 */
package com.intellij.platform.split.connection.channel

internal class EventFilterJob<T>(
  private val hub: EventHub,
  private val predicate: (T) -> Boolean,
  private val action: (T) -> Unit,
) {
  suspend operator fun invoke() {
    hub.events().collect(FilteringCollector(predicate, action))
  }
}
