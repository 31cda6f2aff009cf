// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// The code never names this type: it is a thin client's connection (ClientConnection.connection): its link id,
// client id and wire state through the one no-argument z(), its name, z(link) attaches a link, F() confirms it.
package com.intellij.platform.split.connection.F.z.I

class ClientConnectionHandle private constructor() {
  val name: String get() = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun <T> z(): T = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun z(link: SessionLink): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun F(): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")

  companion object {
    /** The connection a handshake over [link] opened. */
    fun open(link: SessionLink): ClientConnectionHandle = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  }
}

/** The code never names this type either: a connection's parameters (O() its session type, F() its transport). */
class ClientConnectionParameters private constructor() {
  fun O(): Any? = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun F(): Any? = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")

  companion object {
    fun of(handle: ClientConnectionHandle): ClientConnectionParameters = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  }
}
