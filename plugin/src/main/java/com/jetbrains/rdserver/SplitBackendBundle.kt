package com.jetbrains.rdserver

/** The backend's message bundle. Its bundle file isn't part of the project, so a message is its key with the parameters appended. */
object SplitBackendBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else key + params.joinToString(", ", " ")
}
