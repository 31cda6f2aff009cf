package com.jetbrains.codeWithMe.connection

import kotlinx.serialization.Serializable

/**
 * Serializable set of connection parameters; only the address is required.
 */
@Serializable
data class ConnectionInfo(
    val address: String,
    val username: String? = null,
    val password: String? = null,
    val token: String? = null,
    val path: String? = null,
    val label: String? = null,
)
