// Stand-in for the host IDE: the logger of the calling file, and running an action that logs (not throws) its failure.
package com.intellij.openapi.diagnostic

import java.lang.invoke.MethodHandles

/** The logger named after the class that calls it. */
@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

inline fun <T> Logger.runAndLogException(action: () -> T): T? =
  try { action() } catch (e: Throwable) { if (e is ControlFlowException) throw e; error(e); null }
