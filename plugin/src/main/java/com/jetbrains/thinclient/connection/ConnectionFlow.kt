package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.connection.coroutines.ConnectionFailed
import com.jetbrains.thinclient.connection.coroutines.DelegatedToController
import com.jetbrains.thinclient.connection.coroutines.IncompatibleBuild
import com.jetbrains.thinclient.link.ConnectionFlowArguments
import com.jetbrains.thinclient.link.lastLinkScheme
import com.jetbrains.thinclient.session.coroutines.ConnectionStep
import com.jetbrains.thinclient.session.coroutines.SessionConnector

// Decides how a link is followed: by a running controller, not at all, or by a new session connector.
object ConnectionFlow {
  fun run(arguments: ConnectionFlowArguments): ConnectionStep {
    val link = arguments.link
    if (link.host == null || link.port < 0) return ConnectionFailed
    lastLinkScheme = link.scheme
    if (activeController != null) return DelegatedToController
    val remoteBuild = link.query?.split('&')?.firstOrNull { it.startsWith("build=") }?.substringAfter('=')
    val localBuild = ConnectionFlow::class.java.`package`?.implementationVersion ?: "SNAPSHOT"
    if (remoteBuild != null && remoteBuild != localBuild) return IncompatibleBuild(localBuild, remoteBuild)
    return SessionConnector(arguments.user, link)
  }
}
