// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

/** A selection of sessions by their client type. */
enum class ClientKind(private val types: Set<ClientType>) {
  LOCAL(setOf(ClientType.OWNER)),
  OWNER(setOf(ClientType.OWNER)),
  CONTROLLER(setOf(ClientType.CONTROLLER)),
  GUEST(setOf(ClientType.GUEST)),
  REMOTE(setOf(ClientType.CONTROLLER, ClientType.GUEST)),
  ALL(ClientType.values().toSet());

  fun matches(type: ClientType): Boolean = type in types
}
