// Stand-in for the host IDE: the product's build information (the one of ApplicationInfoImpl).
package com.intellij.openapi.application

import com.intellij.openapi.application.impl.ApplicationInfoImpl

abstract class ApplicationInfo {
  companion object {
    @JvmStatic
    fun getInstance(): ApplicationInfo = ApplicationInfoImpl.getShadowInstance()
  }
}
