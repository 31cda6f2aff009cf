// Stand-in for the host IDE: lazy-message logger over the stand-in Logger.
package fleet.util.logging

import com.intellij.openapi.diagnostic.Logger

class KLogger(val delegate: Logger) {
  inline fun trace(message: () -> Any?) = delegate.trace(message().toString())

  inline fun warn(t: Throwable?, message: () -> Any?) = delegate.warn(message().toString(), t)
}
