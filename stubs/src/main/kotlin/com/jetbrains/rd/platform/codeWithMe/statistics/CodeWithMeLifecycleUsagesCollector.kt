// Stand-in for the host IDE (rd platform): usage statistics of guest sessions (none are collected here).
package com.jetbrains.rd.platform.codeWithMe.statistics

import com.intellij.codeWithMe.ClientId
import com.intellij.platform.split.connection.TransportType

object CodeWithMeLifecycleUsagesCollector {
  object CodeWithMeLifecycleLogger {
    fun onCwmGuestConnected(sessionId: String, clientId: ClientId, guests: Int, permissions: Any?, transportType: TransportType, isRemoteDevHost: Boolean) {}

    fun onCwmGuestDisconnected(sessionId: String, clientId: ClientId, guests: Int, durationInMinutes: Int) {}

    fun onConnectionFailed(sessionType: Any?, pingDirect: Int, pingUiThread: Int) {}

    fun onReconnectionSucceeded(transport: Any?, success: Boolean, sessionType: Any?, pingDirect: Int, pingUiThread: Int,
                                durationMs: Long, connectionKind: Any?, linkFlowType: Any?) {}
  }
}
