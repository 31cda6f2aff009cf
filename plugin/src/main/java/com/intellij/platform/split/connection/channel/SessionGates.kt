package com.intellij.platform.split.connection.channel

import com.intellij.platform.split.connection.socket.ConnectionLogs
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlin.time.Duration.Companion.milliseconds

/** Opens and closes a session's connection attempts; [delays] keeps the wait before the next one. */
internal class Gates(val delays: DelayProvider = DelayHolder()) {
  val open = MutableStateFlow(false)
}

/** A session: the [attempt] it makes each time its gates open, and how many it made. */
internal class SessionState(private val attempt: suspend () -> Unit) {
  val attempts = AtomicInteger()

  suspend fun attempt() {
    attempts.incrementAndGet()
    attempt.invoke()
  }
}

/** Events handed to every collector of [events]; a collector takes them as its own event type. */
internal class EventHub {
  private val flow = MutableSharedFlow<Any?>(extraBufferCapacity = 64)

  fun publish(event: Any?): Boolean = flow.tryEmit(event)

  @Suppress("UNCHECKED_CAST")
  fun events(): Flow<Nothing> = flow as Flow<Nothing>
}

/** Waits [delay] milliseconds (kept as the gates' current delay), then until the gates are open. */
internal suspend fun awaitDelay(gates: Gates, delay: Long) {
  gates.delays.setDelay(delay.milliseconds)
  kotlinx.coroutines.delay(delay)
  gates.open.first { it }
}

/** Makes the session's attempt each time the gates open. */
internal suspend fun runSession(gates: Gates, session: SessionState) {
  gates.open.collect { if (it) session.attempt() }
}

/** Logs each opening and closing of the gates. */
internal suspend fun runStatus(gates: Gates) {
  gates.open.collect { ConnectionLogs.logger().info("connection gates " + if (it) "open" else "closed") }
}
