// Stand-in for the host IDE: its logger, writing through java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

open class Logger(private val delegate: java.util.logging.Logger) {
  open val isDebugEnabled: Boolean get() = delegate.isLoggable(Level.FINE)
  open val isTraceEnabled: Boolean get() = delegate.isLoggable(Level.FINER)
  /** The host's logger is Java: Kotlin reads its trace flag as a property and as a call. */
  @JvmName("isTraceEnabledCall") fun isTraceEnabled(): Boolean = isTraceEnabled

  open fun trace(message: String?) = delegate.log(Level.FINER, message)
  open fun trace(t: Throwable?) = delegate.log(Level.FINER, "", t)
  open fun debug(message: String?) = delegate.log(Level.FINE, message)
  open fun debug(t: Throwable?) = delegate.log(Level.FINE, "", t)
  open fun debug(message: String?, t: Throwable?) = delegate.log(Level.FINE, message, t)
  open fun info(message: String?) = delegate.log(Level.INFO, message)
  open fun info(t: Throwable?) = delegate.log(Level.INFO, "", t)
  open fun info(message: String?, t: Throwable?) = delegate.log(Level.INFO, message, t)
  open fun warn(message: String?) = delegate.log(Level.WARNING, message)
  open fun warn(t: Throwable?) = delegate.log(Level.WARNING, "", t)
  open fun warn(message: String?, t: Throwable?) = delegate.log(Level.WARNING, message, t)
  open fun error(message: String?) = delegate.log(Level.SEVERE, message)
  open fun error(t: Throwable?) = delegate.log(Level.SEVERE, "", t)
  open fun error(message: String?, t: Throwable?) = delegate.log(Level.SEVERE, message, t)
  open fun error(message: String?, vararg details: String?) = delegate.log(Level.SEVERE, (listOf(message) + details).joinToString("\n"))

  companion object {
    @JvmStatic
    fun getInstance(category: String): Logger = Logger(java.util.logging.Logger.getLogger(category))

    @JvmStatic
    fun getInstance(cls: Class<*>): Logger = getInstance("#" + cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun logger(category: String): Logger = Logger.getInstance(category)

fun Any.thisLogger(): Logger = Logger.getInstance(this::class.java)

inline fun Logger.debug(lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage())
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}
