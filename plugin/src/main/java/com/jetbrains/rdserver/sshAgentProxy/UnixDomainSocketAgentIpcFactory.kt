package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID

/** Agent sockets as Unix domain sockets; the key is the socket's path. */
class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  override fun generateKey(): String {
    val dir = Files.createTempDirectory("ssh-agent")
    return dir.resolve("agent." + UUID.randomUUID().toString().take(8)).toString()
  }

  override fun create(key: String): SshAgentIpc = Ipc(key)

  private class Ipc(override val key: String) : SshAgentIpc {
    private var channel: ServerSocketChannel? = null

    override val isOpen: Boolean get() = channel?.isOpen == true

    override val requesterProcessInfo: SshRequesterProcessInfo? get() = null

    override fun open() {
      channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX).apply { bind(UnixDomainSocketAddress.of(key)) }
    }

    override fun accept(): SshAgentIpc.Streams {
      val client = (channel ?: throw java.nio.channels.ClosedChannelException()).accept()
      return SshAgentIpc.Streams(Channels.newInputStream(client), Channels.newOutputStream(client), client)
    }

    override fun close() {
      channel?.close()
    }

    override fun cleanup() {
      Files.deleteIfExists(Path.of(key))
    }
  }
}
