package com.intellij.cwm.plugin.common

/** The plug-in's common messages. Its texts are not part of this code base: a message is its key with its parameters. */
object CodeWithMeCommonBundle {
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else "$key ${params.joinToString(", ")}"
}
