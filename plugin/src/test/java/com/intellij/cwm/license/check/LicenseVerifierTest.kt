package com.intellij.cwm.license.check

import com.intellij.cwm.assertStoppedByHiddenStrings
import com.intellij.openapi.application.ApplicationManager
import com.intellij.ui.LicensingFacade
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class LicenseVerifierTest {
  @Test
  fun `the licence server refuses every trusted key and the verifier stops at its hidden strings before it could pass anything`() {
    for (key in LicenseKeys.getTrustedKeys()) assertNull(LicensingFacade.getInstance()?.getConfirmationStamp(key))
    assertStoppedByHiddenStrings { ApplicationManager.getApplication().getService(LicenseVerifier::class.java).isLicenseValid() }
  }
}
