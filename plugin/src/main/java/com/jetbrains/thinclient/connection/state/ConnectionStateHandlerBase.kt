package com.jetbrains.thinclient.connection.state

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Keeps the state a client's connection moved to last. */
abstract class ConnectionStateHandlerBase(protected val scope: CoroutineScope) {
  private val currentState = MutableStateFlow<ConnectionStateKind?>(null)

  val state: StateFlow<ConnectionStateKind?> get() = currentState

  protected open suspend fun processState(state: ConnectionStateKind) {
    currentState.value = state
  }

  /** The code an exit code stands for; an exit code no code has is UNKNOWN. */
  protected fun toConnectionCode(exitCode: Int): ConnectionCode =
    ConnectionCode.entries.firstOrNull { it.toExitCode() == exitCode } ?: ConnectionCode.UNKNOWN
}
