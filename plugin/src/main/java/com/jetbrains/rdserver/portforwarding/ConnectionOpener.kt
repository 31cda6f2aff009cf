package com.jetbrains.rdserver.portforwarding

import com.intellij.platform.split.connection.F.z.I.C
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

/** Opens the connection [context] describes; it lives as long as [lifetime]. Null when it can't be opened. */
internal suspend fun openConnection(context: C, lifetime: LifetimeDefinition): Any? = context.open(lifetime)
