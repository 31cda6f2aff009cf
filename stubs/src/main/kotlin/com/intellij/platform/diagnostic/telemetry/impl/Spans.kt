// Stand-in for the host IDE: runs a block inside a tracing span.
package com.intellij.platform.diagnostic.telemetry.impl

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.StatusCode

suspend fun <T> span(name: String, action: suspend () -> T): T {
  val span = GlobalOpenTelemetry.getTracer("ide").spanBuilder(name).startSpan()
  try {
    return action()
  }
  catch (t: Throwable) {
    span.setStatus(StatusCode.ERROR)
    throw t
  }
  finally {
    span.end()
  }
}
