// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

/** A browser frame as the protocol carries it. */
class RdCefFrame(val identifier: String, val url: String, val name: String, val isMain: Boolean)
