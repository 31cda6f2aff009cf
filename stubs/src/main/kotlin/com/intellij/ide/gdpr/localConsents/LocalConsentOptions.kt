// Stand-in for the host IDE: consents kept on this machine.
package com.intellij.ide.gdpr.localConsents

object LocalConsentOptions {
  @Volatile
  var traceDataCollectionNonComPermission: Boolean = false
}
