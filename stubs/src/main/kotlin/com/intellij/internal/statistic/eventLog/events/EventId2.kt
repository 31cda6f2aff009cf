// Stand-in for the host IDE: a usage-statistics event with two values (none are collected here).
package com.intellij.internal.statistic.eventLog.events

class EventId2<T1, T2>(val eventId: String) {
  fun log(value1: T1, value2: T2) {}
}
