// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// The code never names this type: it is what a link holder gives back (name, z() its wire, b() closes it).
package com.intellij.platform.split.connection.F.z.I

class SessionLink private constructor() {
  val name: String get() = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun z(): SessionLink = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun b(): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")

  companion object {
    /** Opens a link to [uri] for [lifetime]. */
    fun open(lifetime: com.jetbrains.rd.util.lifetime.Lifetime, uri: java.net.URI, proxy: java.net.Proxy?): SessionLink =
      throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  }
}
