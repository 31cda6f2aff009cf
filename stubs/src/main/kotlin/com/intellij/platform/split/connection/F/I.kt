// Stand-in for an obfuscated host-IDE class (split-mode connection); it only compiles: it resolves nothing.
// The state of a connection's wire; B.I, b.I, j.I are its plain states, O a failure, H a lost wire.
package com.intellij.platform.split.connection.F

abstract class I
