package com.jetbrains.rdserver.unattendedHost

import java.text.MessageFormat

/** The unattended host's messages: a message is its key with the parameters put in. */
object CodeWithMeUnattendedHostBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = MessageFormat.format(key, *params)
}
