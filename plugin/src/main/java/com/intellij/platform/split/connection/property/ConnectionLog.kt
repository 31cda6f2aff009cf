package com.intellij.platform.split.connection.property

import com.intellij.openapi.diagnostic.Logger

/** The log of the frame connections. */
object ConnectionLog {
  private val log = Logger.getInstance("#com.intellij.platform.split.connection.property")

  fun get(): Logger = log
}
