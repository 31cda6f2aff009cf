package com.intellij.platform.split.connection.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList

class ChannelJobsTest {
  @Test
  fun `filters events and starts the session once the gates open after the delay`() = runBlocking {
    val scope = CoroutineScope(coroutineContext + Job())
    val hub = EventHub()
    val taken = CopyOnWriteArrayList<Int>()
    scope.launch(start = CoroutineStart.UNDISPATCHED) { EventFilterJob<Int>(hub, { it % 2 == 0 }, { taken.add(it) })() }
    (1..4).forEach { hub.publish(it) }
    withTimeout(5000) { while (taken.size < 2) delay(5) }
    assertEquals(listOf(2, 4), taken)

    val gates = Gates()
    val session = SessionState {}
    SessionLauncher(gates, session)(scope)
    val connect = async { DelayedConnect(gates, 20)() }
    delay(100)
    assertFalse(connect.isCompleted)
    assertEquals(0, session.attempts.get())
    gates.open.value = true
    connect.await()
    withTimeout(5000) { while (session.attempts.get() < 1) delay(5) }
    assertEquals(20L, gates.delays.getDelay().inWholeMilliseconds)
    scope.cancel()
  }
}
