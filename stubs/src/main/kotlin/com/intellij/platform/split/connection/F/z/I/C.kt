// Stand-in for an obfuscated host-IDE class (the split-mode connection context handed to openConnection).
// It only compiles: it resolves nothing and opens nothing.
package com.intellij.platform.split.connection.F.z.I

import com.jetbrains.rd.util.lifetime.Lifetime

abstract class C {
  /** Opens the connection this context describes, alive for [lifetime]; null when it can't be opened. */
  abstract suspend fun open(lifetime: Lifetime): Any?
}
