package com.jetbrains.rdserver.sshAgentProxy

import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.ClosedChannelException
import java.util.UUID

/** Agent sockets as Windows named pipes; the key is the pipe's name (\\.\pipe\...). */
class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Kernel32.INSTANCE.WaitNamedPipe(key, 1)

  override fun generateKey(): String = "\\\\.\\pipe\\ssh-agent-" + UUID.randomUUID()

  override fun create(key: String): SshAgentIpc = Ipc(key)

  private class Ipc(override val key: String) : SshAgentIpc {
    private val kernel = Kernel32.INSTANCE
    @Volatile private var open = false

    override val isOpen: Boolean get() = open

    override val requesterProcessInfo: SshRequesterProcessInfo? get() = null

    override fun open() {
      open = true
    }

    override fun accept(): SshAgentIpc.Streams {
      if (!open) throw ClosedChannelException()
      val pipe = kernel.CreateNamedPipe(key, WinBase.PIPE_ACCESS_DUPLEX,
                                        WinBase.PIPE_TYPE_BYTE or WinBase.PIPE_READMODE_BYTE or WinBase.PIPE_WAIT,
                                        WinBase.PIPE_UNLIMITED_INSTANCES, 65536, 65536, 0, null)
      if (pipe == WinBase.INVALID_HANDLE_VALUE) throw IOException("CreateNamedPipe failed: ${kernel.GetLastError()}")
      if (!kernel.ConnectNamedPipe(pipe, null) && kernel.GetLastError() != 535 /* ERROR_PIPE_CONNECTED */) {
        kernel.CloseHandle(pipe)
        throw if (open) IOException("ConnectNamedPipe failed: ${kernel.GetLastError()}") else ClosedChannelException()
      }
      return SshAgentIpc.Streams(PipeInput(pipe), PipeOutput(pipe)) {
        kernel.DisconnectNamedPipe(pipe)
        kernel.CloseHandle(pipe)
      }
    }

    override fun close() {
      open = false
    }

    override fun cleanup() = Unit

    private inner class PipeInput(private val pipe: WinNT.HANDLE) : InputStream() {
      override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }

      override fun read(b: ByteArray, off: Int, len: Int): Int {
        val buffer = ByteArray(len)
        val read = IntByReference()
        if (!kernel.ReadFile(pipe, buffer, len, read, null) || read.value == 0) return -1
        System.arraycopy(buffer, 0, b, off, read.value)
        return read.value
      }
    }

    private inner class PipeOutput(private val pipe: WinNT.HANDLE) : OutputStream() {
      override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

      override fun write(b: ByteArray, off: Int, len: Int) {
        val written = IntByReference()
        if (!kernel.WriteFile(pipe, b.copyOfRange(off, off + len), len, written, null)) throw IOException("WriteFile failed: ${kernel.GetLastError()}")
      }
    }
  }
}
