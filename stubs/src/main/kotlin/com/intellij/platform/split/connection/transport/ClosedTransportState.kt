// Stand-in for the host IDE: the state of a closed transport.
package com.intellij.platform.split.connection.transport

class ClosedTransportState : TransportState()
