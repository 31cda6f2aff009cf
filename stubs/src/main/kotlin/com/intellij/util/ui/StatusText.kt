// Stand-in for the host IDE: the text a component shows when it is empty.
package com.intellij.util.ui

open class StatusText {
  var text: String = ""

  @JvmName("setTextChained")
  fun setText(text: String): StatusText = apply { this.text = text }
}

interface ComponentWithEmptyText {
  val emptyText: StatusText
}
