package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.QuicheLibrary
import com.ochafik.lang.jnaerator.runtime.NativeSize
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.time.Duration

/** The quiche native library (loaded on first use). */
object Quiche {
  val library: QuicheLibrary by lazy { Native.load("quiche", QuicheLibrary::class.java) }
}

/** A quiche configuration for a client connection. */
class QuicheConfig {
  val pointer: Pointer = Quiche.library.quiche_config_new(QUICHE_PROTOCOL_VERSION)

  fun setCommonSensibleOptions(idleTimeout: Duration) {
    Quiche.library.quiche_config_set_max_idle_timeout(pointer, idleTimeout.toMillis())
    Quiche.library.quiche_config_set_initial_max_data(pointer, 10_000_000)
    Quiche.library.quiche_config_set_initial_max_stream_data_bidi_local(pointer, 1_000_000)
    Quiche.library.quiche_config_set_initial_max_stream_data_bidi_remote(pointer, 1_000_000)
    Quiche.library.quiche_config_set_initial_max_streams_bidi(pointer, 100)
  }

  /** Sets the application protocols in their wire form (each one after its length). */
  fun setSupportedProtocols(vararg protocols: String) {
    val wire = ByteArrayOutputStream()
    for (protocol in protocols) {
      val bytes = protocol.toByteArray()
      wire.write(bytes.size)
      wire.write(bytes)
    }
    val result = Quiche.library.quiche_config_set_application_protos(pointer, wire.toByteArray(), QuicheCommon.toNativeSize(wire.size()))
    QuicheCommon.assertQuicheError("application protocols", result.toLong())
  }

  private companion object {
    const val QUICHE_PROTOCOL_VERSION = 0x00000001
  }
}

/** Conversions to and from quiche's C types, and its error codes. */
object QuicheCommon {
  private const val QUICHE_ERR_DONE = -1L
  private val errorNames = listOf(
    "DONE", "BUFFER_TOO_SHORT", "UNKNOWN_VERSION", "INVALID_FRAME", "INVALID_PACKET", "INVALID_STATE",
    "INVALID_STREAM_STATE", "INVALID_TRANSPORT_PARAM", "CRYPTO_FAIL", "TLS_FAIL", "FLOW_CONTROL", "STREAM_LIMIT",
    "FINAL_SIZE", "CONGESTION_CONTROL", "STREAM_STOPPED", "STREAM_RESET", "ID_LIMIT", "OUT_OF_IDENTIFIERS",
    "KEY_UPDATE", "CRYPTO_BUFFER_EXCEEDED",
  )

  fun toNativeSize(value: Int): NativeSize = NativeSize(value.toLong())
  fun toBoolean(value: Byte): Boolean = value.toInt() != 0
  fun toByte(value: Boolean): Byte = if (value) 1 else 0
  fun isQuicheErrDone(result: Long): Boolean = result == QUICHE_ERR_DONE
  fun getQuicheErrorName(code: Int): String = errorNames.getOrNull(-code - 1) ?: "error $code"

  /** Throws when [result] is a quiche error code. */
  fun assertQuicheError(action: String, result: Long) {
    if (result < 0) throw IOException("$action: ${getQuicheErrorName(result.toInt())}")
  }
}

/** A QUIC connection ended before its handshake did. */
class QuicTimeoutException(message: String) : IOException(message)

/** A socket address laid out as Linux's `sockaddr_in`/`sockaddr_in6`, as quiche reads it. */
class QuicheSockAddr(val quicheSockAddr: Memory) {
  val nativeSize: Int get() = quicheSockAddr.size().toInt()
  fun size(): Int = nativeSize
}

fun InetSocketAddress.getQuicheSockAddr(): QuicheSockAddr {
  val ip = address.address
  val v4 = ip.size == 4
  val memory = Memory(if (v4) 16L else 28L)
  memory.clear()
  memory.setShort(0, (if (v4) 2 else 10).toShort())
  memory.write(2, byteArrayOf((port shr 8).toByte(), port.toByte()), 0, 2)
  memory.write(if (v4) 4L else 8L, ip, 0, ip.size)
  return QuicheSockAddr(memory)
}
