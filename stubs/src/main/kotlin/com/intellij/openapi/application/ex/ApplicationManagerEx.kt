// Stand-in for the host IDE: application facts beyond ApplicationManager's (this host is never an integration test).
package com.intellij.openapi.application.ex

object ApplicationManagerEx {
  @JvmStatic
  fun isInIntegrationTest(): Boolean = false
}
