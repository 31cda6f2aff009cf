package com.jetbrains.thinclient.connection

/** How a client's connection ended; each has its own process exit code. */
enum class ConnectionCode(private val exitCode: Int) {
  SUCCESS(0), UNKNOWN(1), ERROR(2), CLOSED(3), GUEST_LIMIT_REACHED(4), CONNECTION_CANCELLED(5), NO_RETRIES_LEFT(6),
  SESSION_NOT_FOUND(7), CONNECTION_DECLINED(8), FREE_SESSION_ENDED(9), KICKED_BY_HOST(10), SESSION_ENDED_BY_HOST(11),
  HOST_EXIT(12), SSH_ERROR(13), HOST_ERROR(14), OTHER_CONTROLLER_LAUNCHED(15);

  fun toExitCode(): Int = exitCode
}
