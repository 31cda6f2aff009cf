// Stand-in for the host IDE (split mode): a client's session on a backend (plain data).
package com.intellij.platform.split.connection.model

class SessionContext(val isActive: Boolean, private val url: String) {
  fun url(): String = url
}
