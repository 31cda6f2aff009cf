package com.intellij.platform.split.connection.transport.client.property

/** No transport could be connected. */
class TransportException(message: String) : Exception(message)
