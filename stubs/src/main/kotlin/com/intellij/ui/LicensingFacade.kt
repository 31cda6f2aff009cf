// Stand-in for the host IDE's licensing facade, i.e. the licence server's answer. It always refuses:
// no product is licensed here, so no confirmation stamp is ever handed out.
package com.intellij.ui

class LicensingFacade private constructor() {
  /** The server's signed confirmation for [productCode]: none, ever. */
  fun getConfirmationStamp(productCode: String): String? = null

  companion object {
    private val instance = LicensingFacade()

    @JvmStatic
    fun getInstance(): LicensingFacade? = instance
  }
}
