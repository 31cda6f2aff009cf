// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// A connection error after which the connection is tried again.
package com.intellij.platform.split.connection.z.z

class F(message: String?) : Exception(message)
