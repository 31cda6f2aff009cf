// Stand-in for the host IDE (split-mode connection wires): members the project calls only.
package com.intellij.platform.split.connection.wire

object Reestablished : WireStatus
