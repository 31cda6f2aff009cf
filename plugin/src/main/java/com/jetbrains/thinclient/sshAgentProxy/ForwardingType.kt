package com.jetbrains.thinclient.sshAgentProxy

/** Where the client takes the SSH key it lends to the host: its running agent or a key file. */
enum class ForwardingType { LocalAgent, SpecifiedKey }
