package com.jetbrains.thinclient.sshAgentProxy.state

import com.jetbrains.thinclient.sshAgentProxy.ForwardingType
import com.jetbrains.thinclient.sshAgentProxy.ProvideAccessType

/** What the user chose in the SSH authentication dialog. */
class AuthDialogState(val connectionParams: ConnectionParams, var provideAccessType: ProvideAccessType = ProvideAccessType.Once) {
  class ConnectionParams(
    var forwardingType: ForwardingType = ForwardingType.LocalAgent,
    var keyPath: String = "",
    val autodetectedKeyPath: String? = null,
  )
}
