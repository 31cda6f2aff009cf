package com.jetbrains.rdserver.portforwarding

/** Who asks to connect: the session being joined and the client's name. */
data class ConnectionContext(val sessionId: String, val clientName: String)
