// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
package com.intellij.platform.split.connection.z

import com.intellij.platform.split.connection.F.z.I.ClientConnectionParameters

object W {
  fun z(parameters: ClientConnectionParameters): Any? = throw UnsupportedOperationException("obfuscated host class stand-in: resolves nothing")
}
