// Stand-in for the host IDE: the tracing scope of remote development.
@file:JvmName("RdctScope")
package com.intellij.remoteDev.tracing

import com.intellij.platform.diagnostic.telemetry.Scope

@JvmField
val RDCT: Scope = Scope("rdct")
