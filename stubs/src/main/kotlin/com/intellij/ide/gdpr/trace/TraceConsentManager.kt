// Stand-in for the host IDE: the trace-data consent. No consent can be collected here.
package com.intellij.ide.gdpr.trace

class TraceConsentManager private constructor() {
  fun canCollectTraceConsent(): Boolean = false

  companion object {
    private val instance = TraceConsentManager()

    @JvmStatic
    fun getInstance(): TraceConsentManager? = instance
  }
}
