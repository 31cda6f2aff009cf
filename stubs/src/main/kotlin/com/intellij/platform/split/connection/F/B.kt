// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
package com.intellij.platform.split.connection.F

@Suppress("ClassName")
class B private constructor() {
  object I : com.intellij.platform.split.connection.F.I()
}
