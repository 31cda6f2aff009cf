// Stand-in for the host IDE: per-client sessions (the local owner, a remote controller, guests).
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

val Application.currentSession: ClientAppSession get() = ClientSessionsUtil.getCurrentSession(this)
