// Stand-in for the host IDE: the state of a client's transport.
package com.intellij.platform.split.connection.transport

open class TransportState
