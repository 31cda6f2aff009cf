package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/** Permissions of a launch's shared state (its fields are read by nothing in the parts, so none is declared). */
@Serializable
class Permissions
