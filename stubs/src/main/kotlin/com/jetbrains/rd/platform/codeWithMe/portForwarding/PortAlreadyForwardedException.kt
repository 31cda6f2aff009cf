// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

class PortAlreadyForwardedException(message: String, val port: ForwardedPort) : Exception(message)
