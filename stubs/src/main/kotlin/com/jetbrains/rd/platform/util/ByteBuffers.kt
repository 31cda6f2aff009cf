// Stand-in for the host IDE (rd platform): byte-buffer helpers.
package com.jetbrains.rd.platform.util

import java.nio.ByteBuffer

/** The remaining bytes of this buffer as a new array; the buffer's position moves past them. */
fun ByteBuffer.copyRemaining(): ByteArray = ByteArray(remaining()).also { get(it) }
