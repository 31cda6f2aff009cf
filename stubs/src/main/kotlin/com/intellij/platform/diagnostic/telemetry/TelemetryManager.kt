// Stand-in for the host IDE: tracing. Tracers come from OpenTelemetry's global instance (no-op unless an
// SDK is installed).
package com.intellij.platform.diagnostic.telemetry

import io.opentelemetry.api.GlobalOpenTelemetry
import io.opentelemetry.api.trace.Tracer

data class Scope(val name: String, val parent: Scope? = null)

interface TelemetryManager {
  companion object {
    @JvmStatic
    fun getTracer(scope: Scope): Tracer = GlobalOpenTelemetry.getTracer(scope.name)
  }
}
