// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// b.z() is the client's link registry: z(uri) registers a link, z(flag)/F(flag) switch its state, z() its scope.
package com.intellij.platform.split.connection.z.d

import java.net.URI
import kotlinx.coroutines.CoroutineScope

@Suppress("ClassName")
class b private constructor() {
  fun z(uri: URI): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun z(): CoroutineScope = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun z(flag: Boolean): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  fun F(flag: Boolean): Unit = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")

  companion object {
    @JvmStatic
    fun z(): b = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
  }
}
