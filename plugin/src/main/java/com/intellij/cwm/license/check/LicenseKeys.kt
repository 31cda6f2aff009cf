package com.intellij.cwm.license.check

/** The product codes whose licences the licensing facade is asked about. */
object LicenseKeys {
  fun getTrustedKeys(): List<String> = listOf("CWM")
}
