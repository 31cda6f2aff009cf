// Stand-in for the host IDE: the product's names (the host is not here, so a generic name).
package com.intellij.openapi.application

class ApplicationNamesInfo private constructor() {
  val fullProductName: String get() = "IDE"

  companion object {
    private val instance = ApplicationNamesInfo()

    @JvmStatic
    fun getInstance(): ApplicationNamesInfo = instance
  }
}
