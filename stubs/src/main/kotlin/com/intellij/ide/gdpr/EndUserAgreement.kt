// Stand-in for the host IDE: the store of end-user agreements. No agreement was accepted on this machine (there is
// no agreement store here), so every product's accepted version is unknown; updated texts are kept in memory.
package com.intellij.ide.gdpr

import java.util.concurrent.ConcurrentHashMap

object EndUserAgreement {
  private val contents = ConcurrentHashMap<String, String>()

  @JvmStatic
  fun getAcceptedVersion(productCode: String): Version = Version.UNKNOWN

  @JvmStatic
  fun updateContent(productCode: String, content: String) {
    contents[productCode] = content
  }
}
