// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// A connection error that ends the connection.
package com.intellij.platform.split.connection.z.z

class C(message: String?) : Exception(message)
