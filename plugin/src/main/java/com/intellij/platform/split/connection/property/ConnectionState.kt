package com.intellij.platform.split.connection.property

/** The state of one connection, held by [LockedProperty]. */
abstract class ConnectionState {
  override fun toString(): String = javaClass.simpleName

  companion object {
    @Volatile private var enabled = false
    @Volatile private var toggled = false

    @JvmStatic fun isEnabled(): Boolean = enabled
    @JvmStatic fun setEnabled(value: Boolean) { enabled = value }
    @JvmStatic fun isToggled(): Boolean = toggled
    @JvmStatic fun setToggled(value: Boolean) { toggled = value }
  }
}

object InitialState : ConnectionState()
object HandshakeState : ConnectionState()
object ConnectedState : ConnectionState()
object ClosingState : ConnectionState()
object ClosedState : ConnectionState()

/** The connection failed with [error]. */
class FailedState(val error: Throwable) : ConnectionState() {
  override fun toString(): String = "FailedState($error)"
}
