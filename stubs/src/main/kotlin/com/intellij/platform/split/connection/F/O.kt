// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
package com.intellij.platform.split.connection.F

class O(private val cause: Throwable) : I() {
  fun z(): Throwable = cause
}
