package com.intellij.cwm.plugin

/** The plug-in's backend messages. Its texts are not part of this code base: a message is its key with its parameters. */
object CodeWithMeBackendBundle {
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else "$key ${params.joinToString(", ")}"
}
