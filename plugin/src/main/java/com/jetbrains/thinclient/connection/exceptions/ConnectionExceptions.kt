package com.jetbrains.thinclient.connection.exceptions

// A connection attempt the backend or the network refused.
class ConnectionException(message: String) : Exception(message)

// The wire of an established connection failed.
class WireStateException(cause: Throwable) : Exception(cause.message, cause)
