// Stand-in for the host IDE: its common message bundle. The host's bundle files are not here, so a message
// is its key with the parameters appended.
package com.intellij

object CommonBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = if (params.isEmpty()) key else key + params.joinToString(", ", " ")

  @JvmStatic
  fun getCancelButtonText(): String = "Cancel"

  @JvmStatic
  fun getOkButtonText(): String = "OK"
}
