// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// Holds the link of one transport lifetime.
package com.intellij.platform.split.connection.F.z.I

import com.jetbrains.rd.util.lifetime.Lifetime

@Suppress("ClassName")
class a(private val lifetime: Lifetime) {
  fun z(link: SessionLink): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun z(lifetime: Lifetime): SessionLink = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
}
