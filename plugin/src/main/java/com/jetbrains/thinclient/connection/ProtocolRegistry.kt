package com.jetbrains.thinclient.connection

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

// The protocol the thin client's models live on.
@Service
class ProtocolRegistry {
  val protocol: IProtocol = Protocol("thin client")

  companion object {
    fun getInstance(): ProtocolRegistry = service()
  }
}
