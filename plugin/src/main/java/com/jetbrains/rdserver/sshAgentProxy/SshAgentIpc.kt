package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** The local end SSH clients reach the forwarded agent on (a Unix domain socket or a Windows named pipe), named by [key]. */
interface SshAgentIpc : Closeable {
  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val closeable: Closeable) : Closeable {
    override fun close() = closeable.close()
  }

  val key: String
  val isOpen: Boolean

  /** The process on the other end of the last accepted connection, where the OS tells it. */
  val requesterProcessInfo: SshRequesterProcessInfo?

  @Throws(IOException::class)
  fun open()

  /** Waits for the next client; throws a ClosedChannelException once closed. */
  @Throws(IOException::class)
  fun accept(): Streams

  /** Removes what [open] left behind (the socket file). */
  fun cleanup()
}

interface SshAgentIpcFactory {
  fun exists(key: String): Boolean
  fun generateKey(): String
  fun create(key: String): SshAgentIpc
}
