package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/** Flags of one launched side (its fields are read by nothing in the parts, so none is declared). */
@Serializable
class DebugFlags
