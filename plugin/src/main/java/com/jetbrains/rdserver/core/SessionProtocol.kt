package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.util.Key
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.Protocol

private val PROTOCOL_KEY = Key.create<IProtocol>("rdserver.session.protocol")

/** The protocol a client's session talks over; it is made with the session's first use of it. */
val ClientAppSession.protocol: IProtocol
  get() = synchronized(this) { getUserData(PROTOCOL_KEY) ?: Protocol(name).also { putUserData(PROTOCOL_KEY, it) } }

@JvmName("protocolOf")
fun ClientAppSession.getProtocol(): IProtocol = protocol

private val PROJECT_PROTOCOL_KEY = Key.create<IProtocol>("rdserver.project.session.protocol")

/** The models a client's session in one project talks over; made with their first use. */
val ClientProjectSession.protocolModel: IProtocol
  get() = synchronized(this) {
    getUserData(PROJECT_PROTOCOL_KEY) ?: Protocol("$name/${project.name}").also { putUserData(PROJECT_PROTOCOL_KEY, it) }
  }
