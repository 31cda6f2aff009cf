package com.jetbrains.rdserver.unattendedHost.connection

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.jetbrains.rdserver.ports.Port
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.SecureRandom
import java.util.Base64

/** Where a guest connects directly to this host, and the token it must present. */
data class DirectConnectionDetails(val address: Pair<InetAddress, Int>, val joinToken: String)

/** Unattended (headless remote-development host) mode: opens the host's direct-connection endpoint and its projects. */
class UnattendedModeManagerImpl {
  @Volatile
  var isUnattendedMode: Boolean = false
    private set

  @Volatile
  private var details: DirectConnectionDetails? = null
  private var serverSocket: ServerSocket? = null

  fun setUnattendedMode(value: Boolean) {
    isUnattendedMode = value
  }

  /** Binds the direct-connection endpoint on [host] (loopback when null) and [port], with a new join token. */
  @Synchronized
  fun initUnattendedMode(host: InetAddress?, port: Port): DirectConnectionDetails {
    details?.let { return it }
    val address = host ?: InetAddress.getLoopbackAddress()
    val socket = ServerSocket()
    socket.bind(InetSocketAddress(address, port.number))
    serverSocket = socket
    val token = ByteArray(24).also { SecureRandom().nextBytes(it) }
    val result = DirectConnectionDetails(address to socket.localPort, Base64.getUrlEncoder().withoutPadding().encodeToString(token))
    LOG.info("Unattended host listens on ${address.hostAddress}:${socket.localPort}")
    details = result
    return result
  }

  /** The tcp link a guest joins with, once the endpoint is up. */
  fun remoteDevDirectLink(): String? = details?.let { "tcp://${it.address.first.hostAddress}:${it.address.second}#jt=${it.joinToken}" }

  fun openProject(path: String): Project = ProjectManager.getInstance().loadAndOpenProject(path)

  companion object {
    private val LOG = Logger.getInstance(UnattendedModeManagerImpl::class.java)

    @JvmField
    val UNATTENDED_HOST_PROJECT_LINK_KEY: Key<String?> = Key.create("unattended.host.project.link")

    /** Whether projects opened by the host are trusted without asking. */
    @Volatile
    var shouldTrustAllProjects: Boolean = false

    @JvmStatic
    fun getInstance(): UnattendedModeManagerImpl =
      ApplicationManager.getApplication().getService(UnattendedModeManagerImpl::class.java)

    /** "true"/"false" and "1"/"0" (any case, trimmed); null for anything else. */
    @JvmStatic
    fun toBooleanWithNumerics(value: String?): Boolean? = when (value?.trim()?.lowercase()) {
      "true", "1" -> true
      "false", "0" -> false
      else -> null
    }
  }
}
