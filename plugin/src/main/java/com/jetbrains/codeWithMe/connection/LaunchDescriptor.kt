/*
 * Holds a serializable record of names, version, project and host, optional DebugFlags sets,
 * agents, plugin settings, permissions, tags, branch and revision.
 */
package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from serialized input; the others, even nullable
 * hostName and compatibleJreUrl, must be present. The ERROR-level deprecations block Kotlin code
 * from reading the two URL properties, but they still serialize.
 */
@Serializable
data class LaunchDescriptor(
    val name: String,
    val version: String,
    val client: DebugFlags? = null,
    val jre: DebugFlags? = null,
    val projectName: String,
    @Deprecated("Do not use, only compatibleClientUrl defines a unique ID for client", level = DeprecationLevel.ERROR)
    val compatibleClientUrl: String,
    val hostName: String?,
    @Deprecated("Do not use, only compatibleJreUrl defines a unique ID for jre", level = DeprecationLevel.ERROR)
    val compatibleJreUrl: String?,
    val pluginSettings: PluginSettings? = null,
    val agents: List<DebugFlags>,
    val backend: DebugFlags? = null,
    val sharedState: Permissions? = null,
    val tags: Set<Plugin>,
    val branch: String? = null,
    val revision: String? = null,
    val fallback: DebugFlags? = null,
)
