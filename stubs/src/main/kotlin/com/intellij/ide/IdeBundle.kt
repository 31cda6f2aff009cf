// Stand-in for the host IDE: the IDE's message bundle. The host's bundle files are not here, so a message is its key with the parameters appended.
package com.intellij.ide

object IdeBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else key + params.joinToString(", ", " ")
}
