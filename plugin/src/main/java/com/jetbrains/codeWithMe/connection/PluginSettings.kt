package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/** Plug-in settings of a launch (its fields are read by nothing in the parts, so none is declared). */
@Serializable
class PluginSettings
