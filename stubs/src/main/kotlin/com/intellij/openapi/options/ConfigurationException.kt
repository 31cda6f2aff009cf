// Stand-in for the host IDE: a settings page refusing to apply; its message may be HTML.
package com.intellij.openapi.options

open class ConfigurationException(message: String?, val title: String? = null) : Exception(message) {
  val messageHtml: String get() = message ?: ""
}
