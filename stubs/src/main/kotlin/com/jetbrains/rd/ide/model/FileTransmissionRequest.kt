// Stand-in for the host rd protocol model (generated in the host): plain data.
package com.jetbrains.rd.ide.model

import java.util.UUID

/** A file to be sent over the protocol, named and identified. */
data class FileTransmissionRequest(val name: String, val uuid: UUID)
