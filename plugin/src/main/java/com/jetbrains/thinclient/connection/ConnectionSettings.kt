package com.jetbrains.thinclient.connection

import java.net.URI

// The link a connection currently follows; a live connection is re-pointed by a new value.
data class ConnectionSettings(val url: URI)
