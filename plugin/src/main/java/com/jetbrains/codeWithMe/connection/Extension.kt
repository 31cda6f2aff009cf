package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/** An extension of a distribution (its fields are read by nothing in the parts, so none is declared). */
@Serializable
class Extension
