// Small working replacement for the host's rd library: the default error logger.
package com.jetbrains.rd.util

import java.util.logging.Level
import java.util.logging.Logger

object RdDefaultErrorLoggerHolder {
  private val logger: Logger = Logger.getLogger("rd.default.error")

  @JvmStatic
  fun getDefaultErrorLogger(): Logger = logger
}

fun Logger.error(message: String?, error: Throwable?) = log(Level.SEVERE, message, error)
