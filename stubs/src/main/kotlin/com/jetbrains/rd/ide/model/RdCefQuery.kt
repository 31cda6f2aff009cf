// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

/** A JS query from a browser frame to the backend's message router. */
class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)
