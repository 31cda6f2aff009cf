// Stand-in for the host IDE: thrown when a running process is cancelled.
package com.intellij.openapi.progress

import com.intellij.openapi.diagnostic.ControlFlowException
import java.util.concurrent.CancellationException

open class ProcessCanceledException(cause: Throwable? = null) : CancellationException(cause?.message), ControlFlowException {
  init {
    if (cause != null) initCause(cause)
  }
}
