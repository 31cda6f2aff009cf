// Stand-in for the host IDE (split-mode connection wires): members the project calls only.
package com.intellij.platform.split.connection.wire

/** What happened to a wire lately ([Broken], [Reestablished], or something else the wire reports). */
interface WireStatus
