// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.components.ComponentManager
import com.intellij.openapi.util.UserDataHolder

interface ClientSession : ComponentManager, UserDataHolder {
  val clientId: ClientId
  val type: ClientType
  val name: String
  val isOwner: Boolean get() = type == ClientType.OWNER
  val isController: Boolean get() = type == ClientType.CONTROLLER
  val isGuest: Boolean get() = type == ClientType.GUEST
  val isLocal: Boolean get() = isOwner
  val isRemote: Boolean get() = !isLocal
}
