package com.intellij.platform.split.connection.state

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Closed
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Connected
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Connecting
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.NotConnected
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind.Terminated
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.Collections

class ConnectionStateHolderTest {
  private class Holder(scope: CoroutineScope) : ConnectionStateHolder(scope) {
    val seen: MutableList<ConnectionStateKind> = Collections.synchronizedList(ArrayList())
    override val logTag = "test"
    override suspend fun terminate(exitCode: Int, message: String?) {}
    override suspend fun onStateChanged(state: ConnectionStateKind) { seen.add(state) }
  }

  private suspend fun Holder.publishAndWait(state: ConnectionStateKind, expected: ConnectionStateKind) {
    publishState(state)
    withTimeout(5000) { while (getCurrentState() != expected) delay(5) }
  }

  @Test
  fun `moves through its states and ignores a repeated one`() = runBlocking {
    val scope = CoroutineScope(coroutineContext + kotlinx.coroutines.Job())
    val holder = Holder(scope)
    holder.publishAndWait(Connecting, Connecting)
    holder.publishAndWait(Connected, Connected)
    holder.publishState(Connected)
    holder.publishAndWait(Closed, Closed)
    holder.publishAndWait(Connecting, Connecting)
    val end = Terminated(0, null)
    holder.publishAndWait(end, end)
    withTimeout(5000) { while (holder.seen.lastOrNull() != end) delay(5) }
    assertEquals(listOf(Connecting, Connected, Closed, Connecting, end), holder.seen.toList().dropWhile { it == NotConnected })
    scope.cancel()
  }
}
