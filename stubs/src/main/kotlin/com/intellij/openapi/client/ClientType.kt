// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

enum class ClientType { OWNER, CONTROLLER, GUEST }
