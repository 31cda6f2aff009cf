// Stand-in for an obfuscated host-IDE class (split-mode connection settings): it only compiles and
// resolves nothing; d.j() is the settings instance, C() its connection timeout in milliseconds.
package com.intellij.platform.split.connection.z.C.B

@Suppress("ClassName")
class d private constructor() {
  fun C(): Long = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")

  companion object {
    @JvmStatic
    fun j(): d = d()
  }
}
