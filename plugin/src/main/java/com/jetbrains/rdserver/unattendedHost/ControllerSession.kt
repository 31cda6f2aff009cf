package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.Application
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager

/** The session of the client controlling this unattended host, or null while none is connected. */
fun Application.getControllerSessionOrNull(): ClientAppSession? = ClientSessionsManager.getAppSessions(ClientKind.CONTROLLER).firstOrNull()

fun Application.getControllerSession(): ClientAppSession = getControllerSessionOrNull() ?: error("No controller client is connected")
