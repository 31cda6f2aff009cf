package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/** A plug-in of a distribution or a launch (its fields are read by nothing in the parts, so none is declared). */
@Serializable
class Plugin
