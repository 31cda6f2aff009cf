// Stand-in for the host IDE (rd platform port forwarding): a small working replacement, members the project calls only.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

sealed class PortForwardingResult {
  class Success(val port: ForwardedPort) : PortForwardingResult()

  class PortAlreadyForwarded(val portNumber: Int) : PortForwardingResult() {
    val message: String get() = "Port $portNumber is already forwarded"
  }

  open class Error(val message: String) : PortForwardingResult()

  class PortOutOfValidRange(val portNumber: Int, val validRange: IntRange) :
    Error("Port $portNumber is out of the valid range $validRange")

  class CyclicForwardingError(val portNumber: Int) : Error("Forwarding port $portNumber would be cyclic")

  class DeclinedByUsers(val portNumber: Int) : Error("Forwarding port $portNumber was declined")
}
