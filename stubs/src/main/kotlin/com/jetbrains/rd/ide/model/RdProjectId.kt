// Stand-in for the host rd protocol model (generated in the host): plain data, members the project uses only.
package com.jetbrains.rd.ide.model

/** A project as the protocol names it (by the project's name in the stand-in host). */
data class RdProjectId(val value: String)
