package com.jetbrains.thinclient

/** The split-mode frontend's messages. Its texts are not part of this code base: a message is its key with its parameters. */
object PlatformFrontendSplitBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else "$key ${params.joinToString(", ")}"
}
