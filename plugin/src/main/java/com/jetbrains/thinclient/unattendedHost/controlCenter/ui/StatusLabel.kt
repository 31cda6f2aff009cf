package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import javax.swing.Icon
import javax.swing.JLabel

/** The status part of the host label: hidden while it has neither text nor icon. */
open class StatusLabel : JLabel() {
  init {
    isVisible = false
  }

  fun updateStatus(text: String, icon: Icon?) {
    this.text = text
    this.icon = icon
    isVisible = text.isNotEmpty() || icon != null
  }
}
