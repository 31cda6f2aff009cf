package com.jetbrains.thinclient.sshAgentProxy

/** How long the host may use the client's key once the user allows it. */
enum class ProvideAccessType { Once, ForSession }
